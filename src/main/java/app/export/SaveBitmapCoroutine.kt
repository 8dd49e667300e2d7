/*
 * Renders the export view with argument 1024 and writes it as a PNG named after the activity's
 * workId in the export folder. Then, if a PNG named after exportFile's workId exists there, it
 * saves that file to the gallery under a timestamped name.
 */
package app.export

import android.graphics.Bitmap
import app.coloring.download.ColoringImage
import com.dradenex.coloring.export.FilterActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class SaveBitmapCoroutine(private val listener: FilterActivity, private val exportFile: ColoringImage) {
    suspend fun run() {
        try {
            val workId = listener.workId
            val start = System.currentTimeMillis()
            val path = ColoringImage.exportFolder + "/" + workId + ".png"
            val writer = listener.exportView.renderBitmap(1024)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(path)
                writer.compress(Bitmap.CompressFormat.PNG, 100, fos)
                writer.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (null != fos) {
                    // Closing in finally runs even when compress throws; the bitmap is recycled
                    // only when compress succeeds.
                    fos.close()
                }
            }
        } catch (e: Exception) {
        }
        if (File(ColoringImage.exportFolder + "/" + exportFile.workId + ".png").exists())
            saveToGallery(listener,
                    File(ColoringImage.exportFolder + "/" + exportFile.workId + ".png"),
                    fileName("Coloring_", ".png", System.currentTimeMillis()))
        // The toast runs whether or not saving succeeded.
        withContext(Dispatchers.Main, ResetFilteringToast(listener, null) as suspend CoroutineScope.() -> Unit)
    }

}
