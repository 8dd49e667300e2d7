package app.media

import app.data.RoomTransactions
import app.data.WorkStatementAction
import com.dradenex.coloring.crossstitch.activity.ShareViewModel

suspend fun shareModelRefreshCoroutine(model: ShareViewModel, mode: Int) {
    val dao = model.knittingRepo.workDao
    // This matches shareModelRefreshSecondCoroutine except for the second WorkStatementAction
    // argument.
    RoomTransactions.execute(dao.database, false, true, WorkStatementAction(mode, 3))
}
