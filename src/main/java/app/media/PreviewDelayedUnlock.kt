/*
 * Clears the video controller's finished flag after a 500 ms pause.
 */
package app.media

import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import kotlinx.coroutines.delay

internal suspend fun PreviewActivity.previewDelayedUnlock() {
        delay(500)
        videoController?.finished = false
}
