package app.export

import app.coloring.download.ColoringImage
import app.util.saveImageToGallery
import com.dradenex.coloring.export.ExportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The confirmation is shown on the main thread only after saveImageToGallery returns.
 */
internal suspend fun SaveImageCoroutine(activity: ExportActivity, exportRequest: ColoringImage) {
    val file = File(exportRequest.imagePath())
    // A millisecond timestamp keeps gallery file names distinct between saves.
    val s = "Coloring_${System.currentTimeMillis()}.png"
    saveImageToGallery(activity, file, s)
    withContext(Dispatchers.Main) { activity.showSaved() }
}
