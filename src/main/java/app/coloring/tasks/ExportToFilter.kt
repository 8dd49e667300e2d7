/*
 * Finishes an export. If the save failed, it shows a short error toast. If it succeeded, it waits
 * briefly, gets a texture result from the drawing view's event queue, and opens FilterActivity
 * with the drawing, wid, texture ids and a timestamp. The progress view is hidden in both cases.
 * saveOrExport calls it with the result of its save.
 */
package app.coloring.tasks

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.callbacks.TextureReadTask
import com.dradenex.coloring.R
import com.dradenex.coloring.editor.ColoringActivity
import com.dradenex.coloring.export.FilterActivity
import kotlinx.coroutines.delay

suspend fun exportToFilter(success: Boolean, activity: ColoringActivity) {
    if (!success) {
        Toast.makeText(
            activity,
            R.string.coloring_broken_wtf,
            Toast.LENGTH_SHORT
        ).show()
    } else {
        delay(200)
        // The one-element array is both the monitor and the slot that the queued task writes its
        // result into.
        val result = intArrayOf(0)
        // Block until the GL thread has written its result. The task is queued while the lock is
        // held, so its notify cannot come before the wait.
        synchronized(result) {
            activity.drawingView.queueEvent(
                TextureReadTask(
                    activity.drawingView,
                    activity.colorIndex,
                    result,
                    1
                )
            )
            try {
                (result as Object).wait()
            } catch (e: InterruptedException) {
                // If the wait is interrupted, result[0] keeps its starting 0, and that 0 becomes
                // colorIndex.
                e.printStackTrace()
            }
        }
        activity.colorIndex = result[0]
        val intent = Intent(activity, FilterActivity::class.java)
        intent.putExtra("drawing", activity.coloringFile!!.drawing)
        intent.putExtra("exportTime", System.currentTimeMillis())
        intent.putExtra("wid", activity.coloringFile!!.wid)
        intent.putExtra("texture", activity.colorIndex)
        intent.putExtra("outline", activity.drawingView.outlineTexture)
        intent.putExtra("indexTexture", activity.drawingView.canvasTexture)
        activity.startActivity(intent)
        activity.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_out_to_left
        )
    }
    activity.progressView.visibility = View.GONE
}
