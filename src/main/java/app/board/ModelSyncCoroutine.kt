/*
 * Persists the current edit and error pixels and the protected and painting color index sets
 * through the view model of the view.
 */
package app.board

import com.dradenex.coloring.crossstitch.ui.view.KnittingView

suspend fun modelSyncCoroutine(view: KnittingView) {
    val vm = KnittingView.viewModelOf(view)
    vm.saveWorkData(
        view.editPixels,
        view.errorPixels,
        view.protectColorIdxs,
        view.paintingColorIdxs
    )
}
