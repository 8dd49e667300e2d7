/*
 * Saves the activity's image to the gallery as a PNG named by the current epoch milliseconds, then
 * runs ShareToastCoroutine on Main. A null imageFile throws NullPointerException.
 */
package app.media

import com.dradenex.coloring.crossstitch.activity.ShareActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.DensityUtils

class SaveImageToGalleryJob(
    private val activity: ShareActivity
) {
    suspend operator fun invoke() {
        DensityUtils.saveToGallery(
            activity,
            activity.imageFile!!,
            "${System.currentTimeMillis()}.png"
        )
        withContext(Dispatchers.Main, ShareToastCoroutine(activity, null) as suspend CoroutineScope.() -> Unit)
    }
}
