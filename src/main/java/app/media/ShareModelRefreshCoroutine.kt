/*
 * Runs WorkStatementAction(wid, 3) through the knitting repository's local store as a writable
 * call inside a transaction, suspending until it finishes.
 */
package app.media

import androidx.room.util.performSuspending
import app.data.WorkStatementAction
import com.dradenex.coloring.crossstitch.activity.ShareViewModel

suspend fun shareModelRefreshCoroutine(model: ShareViewModel, wid: Int) {
    val dao = model.knittingRepository.localStore
    performSuspending(dao.database, false, true, WorkStatementAction(wid, 3))
}
