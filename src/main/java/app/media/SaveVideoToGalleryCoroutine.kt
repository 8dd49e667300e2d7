/*
 * Copies the activity's video into the device's video collection under DCIM as video/mp4, named by
 * the current time in milliseconds. It then runs ShareVideoToastCoroutine on the main dispatcher.
 */
package app.media

import android.os.Environment
import android.provider.MediaStore
import utils.DensityUtils
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveVideoToGalleryCoroutine(activity: ShareVideoActivity) {
    // Drops the first seven characters of videoPath before opening it as a file; a null videoPath
    // throws a NullPointerException.
    val file = File(activity.videoPath!!.substring(7))
    // Example: a clock reading of 12345 gives the name 12345.mp4.
    val fileName = System.currentTimeMillis().toString() + ".mp4"
    val directory = Environment.DIRECTORY_DCIM
    val collectionUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    DensityUtils.insertVideo(activity, file, fileName, "video/mp4", directory, collectionUri)
    withContext(Dispatchers.Main, ShareVideoToastCoroutine(activity, null) as suspend CoroutineScope.() -> Unit)
}
