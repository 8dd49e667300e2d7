package app.gallery

import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import kotlinx.coroutines.CoroutineScope

class CollectPicturesLambda(
    val viewModel: PictureListViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends while the group id state emits, and each value is saved as the group id.
     */
    override suspend fun invoke(it: CoroutineScope) {
        val collector = PurchaseCollector(viewModel, 0)
        viewModel.groupIdState.collect(collector)
    }
}
