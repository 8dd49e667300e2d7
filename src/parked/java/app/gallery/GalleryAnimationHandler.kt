package app.gallery

import android.animation.Animator
import android.view.View
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity

/**
 * Animator also reports end after a cancel, so the footer is hidden either way.
 */
class GalleryAnimationHandler(val activity: PictureListActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.binding.footerView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
