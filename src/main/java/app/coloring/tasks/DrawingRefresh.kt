/*
 * Saves the drawing view, queues a redraw task on its event queue, and then runs ImageIcons on the
 * main thread.
 */
package app.coloring.tasks

import app.coloring.render.DrawingRedrawTask
import com.dradenex.coloring.editor.ColoringActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun drawingRefresh(activity: ColoringActivity) {
    activity.drawingView.save(true, false)
    activity.drawingView.queueEvent(DrawingRedrawTask(activity.drawingView, 2))
    withContext(Dispatchers.Main) {
        ImageIcons(activity)
    }
}
