package app.coloring.render

import com.dradenex.coloring.editor.DrawingView

/**
 * GL-thread task of the drawing view; kind 2 follows a save on Back and draws the saved state once
 * more before the editor closes.
 */
class DrawingRedrawTask(val view: DrawingView, val kind: Int) : Runnable {
    override fun run() {
        view.requestRender()
    }
}
