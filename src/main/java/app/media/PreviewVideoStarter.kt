package app.media

import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import kotlinx.coroutines.delay

/**
 * Attaches the controller to the preview view and enables saving. After one second it starts the
 * preview loop.
 */
internal suspend fun PreviewActivity.previewVideoStarter() {
            binding.videoPreview.setDrawable(this.videoController)
            binding.saveButton.isEnabled = true
            delay(1000L)
            this.runPreviewLoop()
}
