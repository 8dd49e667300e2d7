/*
 * Runs WorkStatementAction(wid, 4) on the knitting repository's database as a writable,
 * transactional call, suspending until it completes.
 */
package app.media

import androidx.room.util.performSuspending
import app.data.WorkStatementAction
import com.dradenex.coloring.crossstitch.activity.ShareViewModel

suspend fun shareModelRefreshSecondCoroutine(model: ShareViewModel, wid: Int) {
    val dao = model.knittingRepository.localStore
    performSuspending(dao.database, false, true, WorkStatementAction(wid, 4))
}
