package app.callbacks

import com.dradenex.coloring.editor.DrawingView

/**
 * GL-thread task of the editor's Done: kind 1 reads the texture holding the coloured picture (the
 * drawing view's offscreen target, or index when there is none yet) into result[0], then notifies
 * result.
 */
class TextureReadTask(val view: DrawingView, val index: Int, val result: IntArray, val kind: Int) : Runnable {
    override fun run() {
        try {
            result[0] = view.frameBuffer?.textureId ?: index
        } finally {
            synchronized(result) {
                (result as Object).notifyAll()
            }
        }
    }
}
