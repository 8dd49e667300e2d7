/*
 * Saves the view's edit pixels, error pixels and protected and painting color indexes through its
 * view model.
 */
package app.board

import com.dradenex.coloring.crossstitch.ui.view.KnittingView

suspend fun modelRedrawCoroutine(v: KnittingView) {
    val vm = KnittingView.viewModelOf(v)
    vm.saveWorkData(v.editPixels, v.errorPixels, v.protectColorIdxs, v.paintingColorIdxs)
}
