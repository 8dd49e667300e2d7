/*
 * When MediaPlayer reports the end of playback, makes the binding's play button visible again.
 */
package app.media

import android.media.MediaPlayer
import android.view.View
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity

class VideoCompletionListener(private val activity: ShareVideoActivity) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        activity.binding.playButton.setVisibility(View.VISIBLE)
    }
}
