/*
 * Each frame resets the draw matrix to a uniform scale at the animated value. It then translates
 * the matrix so that, as the fraction goes from 0 to 1, the start offset fades out and the
 * content, scaled by scaleFactor, becomes centered.
 */
package app.board

import android.animation.ValueAnimator
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

class ZoomAnimationListener(
    val view: KnittingView,
    val scaleFactor: Float,
    val offsetX: Float,
    val offsetY: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        val matrix = view.drawMatrix!!
        matrix.setScale(value, value)

        val frac = animator.animatedFraction
        // For example, with view width 1000, content width 400 and factor 2, centerX at fraction 1
        // is -200. The shift of -100 then centers the 800-wide content.
        val centerY = frac * (view.viewHeight - (view.contentHeight * scaleFactor))
        val centerX = frac * (view.viewWidth - (view.contentWidth * scaleFactor))
        matrix.postTranslate(centerX / 2.0f + offsetX * (1 - frac),
            centerY / 2.0f + offsetY * (1 - frac))
        view.invalidate()
    }
}
