/*
 * Pans the draw matrix by a total of (dx, dy) over an animation. Each frame translates only by the
 * fraction gained since the previous frame, so the steps add up to the full offset.
 */
package app.board

import android.animation.ValueAnimator
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

class PanAnimationListener(
    val previousFraction: kotlin.jvm.internal.Ref.FloatRef,
    val dxRef: kotlin.jvm.internal.Ref.FloatRef,
    val dyRef: kotlin.jvm.internal.Ref.FloatRef,
    val view: KnittingView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // For example, if the fraction goes from 0.25 to 0.5 with dx 100, the view moves 25 px.
        // previousFraction must start at 0 for the moves to total dx.
        val moveX = (animator.animatedFraction - previousFraction.element) * dxRef.element
        val moveY = (animator.animatedFraction - previousFraction.element) * dyRef.element
        previousFraction.element  = animator.animatedFraction
        view.drawMatrix!!.postTranslate(moveX, moveY)
        view.invalidate()
    }
}
