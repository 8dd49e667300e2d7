/*
 * Puts the stored name in the title field and, when an avatar URI exists, loads it into the
 * preview image with Coil. It touches views, so it runs on Main, as previewProfileSetup does.
 */
package app.media

import coil.Coil
import coil.request.ImageRequest
import com.dradenex.coloring.crossstitch.activity.PreviewActivity

internal class PreviewProfileBinder(
    private val activity: PreviewActivity,
) {
    fun bind() {
        activity.binding.titleInput.setText(activity.inputUri)
        val avatarUri = activity.outputUri ?: return
        val imageView = activity.binding.previewImage
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(avatarUri)
            .target(imageView)
            .build()
        imageLoader.enqueue(request)
    }
}
