package app.gallery

import androidx.room.util.performSuspending
import app.data.PictureItem
import app.data.WorkStatementAction
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Deletes an imported picture (its UserPicture row); the list follows the table. The continuation
 * argument is unused.
 */
class UserPictureTask(
    private val viewModel: UserPicturesViewModel,
    private val picture: PictureItem,
    continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Any statement kind above 6 deletes the userpicture row with this id.
        performSuspending(viewModel.repository.pictureDao.database, false, true, WorkStatementAction(picture.id, 7))
    }
}
