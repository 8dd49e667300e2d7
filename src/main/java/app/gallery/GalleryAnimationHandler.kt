package app.gallery

import android.animation.Animator
import android.view.View
import app.board.ViewActionTask
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.editor.ColoringActivity
import com.dradenex.coloring.editor.DrawingView

/**
 * Animator also reports end after a cancel, so each end action runs either way. [kind] picks
 * what [target] is and what happens at the end.
 */
class GalleryAnimationHandler(val target: Any, val kind: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> (target as PictureListActivity).binding.infoBar.visibility = View.GONE
            // the unlock animation has played: the dialog closes
            1 -> (target as UnlockGroupDialogFragment).dismiss()
            2 -> (target as ViewActionTask).invoke()
            6 -> (target as ColoringActivity).progressView.visibility = View.GONE
            else -> (target as DrawingView).zoomAnimating = false
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
