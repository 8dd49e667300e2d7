package app.board

import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the view's edited and error pixels and its protected and painting color indices to the
 * view model to save.
 */
internal suspend fun CoroutineScope.updatePixels(view: KnittingView) {
    KnittingView.viewModelOf(view).saveWorkData(
        view.editPixels,
        view.errorPixels,
        view.protectColorIdxs,
        view.paintingColorIdxs
    )
}
