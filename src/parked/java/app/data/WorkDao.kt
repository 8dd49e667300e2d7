package app.data

import O1.C_2
import app.database.WorkInsertBinder
import com.dradenex.coloring.crossstitch.model.Work
import q2.q_2

class WorkDao(
    val database: C_2,
) {

    val updateAdapter: WorkInsertBinder = WorkInsertBinder(23)
    val insertionAdapter: EntityInsertionAdapter = EntityInsertionAdapter(1)

    fun saveWork(work: Work) {
        // This always passes kind 1, so saving inserts the work and never takes the kind 0 update
        // path.
        q_2.B(database, false, true, WorkSaveTransaction(this, work, 1))
    }
}
