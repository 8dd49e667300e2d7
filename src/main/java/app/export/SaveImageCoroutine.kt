/*
 * Passes the export request's image file to saveToGallery under a timestamped name such as
 * Coloring_<millis>.png. After that call returns, it runs ResetExportingToast on the main thread.
 */
package app.export

import app.coloring.download.ColoringImage
import com.dradenex.coloring.export.ExportActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun SaveImageCoroutine(activity: ExportActivity, exportRequest: ColoringImage) {
    val file = File(exportRequest.imagePath())
    val s = "Coloring_${System.currentTimeMillis()}.png"
    saveToGallery(activity, file, s)
    withContext(Dispatchers.Main, ResetExportingToast(activity, null) as suspend CoroutineScope.() -> Unit)
}
