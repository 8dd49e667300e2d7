package app.media

import app.data.RoomTransactions
import app.data.WorkStatementAction
import com.dradenex.coloring.crossstitch.activity.ShareViewModel

suspend fun shareModelRefreshSecondCoroutine(model: ShareViewModel, mode: Int) {
    val dao = model.knittingRepo.workDao
    // This matches shareModelRefreshCoroutine except for the second WorkStatementAction argument.
    RoomTransactions.execute(dao.database, false, true, WorkStatementAction(mode, 4))
}
