/*
 * Wraps access to the Work table of a Room database. saveWork writes a Work synchronously through
 * WorkSaveTransaction, and getWork exposes one row as a flow that queries again when the work
 * table changes.
 */
package app.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import app.database.WorkInsertBinder
import com.dradenex.coloring.crossstitch.model.Work
import kotlinx.coroutines.flow.Flow

class WorkDao(
    val database: RoomDatabase,
) {

    val updateAdapter: WorkInsertBinder = WorkInsertBinder(23)
    val insertionAdapter: EntityInsertionAdapter = EntityInsertionAdapter(1)

    fun saveWork(work: Work) {
        // Kind 1 takes the insert branch. The flags request a writable connection and run the
        // write inside a transaction.
        performBlocking(database, false, true, WorkSaveTransaction(this, work, 1))
    }

    /** The work row with this wid, emitted again whenever the work table changes. */
    @Suppress("UNCHECKED_CAST")
    fun getWork(id: Int): Flow<Work> =
        createFlow(database, false, arrayOf("work"), WorkStatementAction(id, 2)) as Flow<Work>
}
