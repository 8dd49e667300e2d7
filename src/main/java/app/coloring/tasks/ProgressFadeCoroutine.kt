/*
 * Fades the progress view from opaque to transparent over 300 ms, easing at both ends; the
 * attached handler reacts to the animation's events.
 */
package app.coloring.tasks

import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import app.gallery.GalleryAnimationHandler
import com.dradenex.coloring.editor.ColoringActivity

fun ProgressFadeCoroutine(activity: ColoringActivity) {
    val anim = ObjectAnimator.ofFloat(activity.progressView, "alpha", 1f, 0f).apply {
        duration = 300
        interpolator = AccelerateDecelerateInterpolator()
        addListener(GalleryAnimationHandler(activity, 6))
    }
    anim.start()
}
