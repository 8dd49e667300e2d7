/*
 * Saves the drawing, passing a first flag of true only when the coloring file's image is absent,
 * then stamps lastTimestamp.
 */
package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity
import java.io.File

fun LoadDrawingCoroutine(activity: ColoringActivity) {
    if (activity.coloringFile?.let { File(it.imagePath()).exists() } == true) {
        activity.drawingView.save(false, false)
    } else {
        activity.drawingView.save(true, false)
    }

    activity.lastTimestamp = System.currentTimeMillis()
}
