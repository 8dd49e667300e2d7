/*
 * Saves the drawing view, then on the main thread either shows the error toast when the coloring
 * file is missing or passes the save result to exportToFilter.
 */
package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveOrExport(activity: ColoringActivity) {
    val saved = activity.drawingView.save(false, true)
    val file = activity.coloringFile!!.file()
    if (!file.exists()) {
        withContext(Dispatchers.Main) {
            progressErrorToast(activity)
        }
    } else {
        withContext(Dispatchers.Main) {
            exportToFilter(saved, activity)
        }
    }
}
