/*
 * Waits 200 ms, then scrolls the view to the given color index, using (px, py) as the focus point.
 */
package app.board

import android.graphics.PointF
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

suspend fun delayedFocusCoroutine(vm: KnittingView, colorIndex: Int, px: Float, py: Float) {
    kotlinx.coroutines.delay(200L)
    vm.scrollToColor(colorIndex, PointF(px, py))
}
