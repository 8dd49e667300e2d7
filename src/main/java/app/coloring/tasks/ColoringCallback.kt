/*
 * Handles a picked value by kind: kind 0 applies it as the drawing color and needs a non-null Int,
 * while any other kind shows flipper page 1 for a ColorItem and page 0 for null.
 */
package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity
import app.colorpicker.ColorItem

class ColoringCallback(val self: ColoringActivity, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(color: Any?) {
        when (kind) {
            0 -> {
                self.drawingView.setCurrentColor(color!! as Int)
            }
            else -> {
                if ((color as ColorItem?) != null) {
                    self.viewFlipper!!.displayedChild = 1
                } else {
                    self.viewFlipper!!.displayedChild = 0
                }
            }
        }
    }
}
