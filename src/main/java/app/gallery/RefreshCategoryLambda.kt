/*
 * Runs a CategoryStatement for the given category against the picture DAO's database through
 * Room's performSuspending, inside the caller's coroutine.
 */
package app.gallery

import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import database.CategoryStatement
import kotlinx.coroutines.CoroutineScope
import androidx.room.util.performSuspending

class RefreshCategoryLambda(
    val viewModel: PictureListViewModel,
    val categoryId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(it: CoroutineScope) {
        val dao = viewModel.repository.pictureDao
        performSuspending(dao.database, false, true, CategoryStatement(categoryId, 0))
    }

}
