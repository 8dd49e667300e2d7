/*
 * Copies a float animation value into the owner's progress and redraws it. Both branches behave
 * identically, so the kind does not change the result.
 */
package app.board

import android.animation.ValueAnimator

internal class ValueUpdateListener(
    private val owner: IconTextDrawable,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // A cast failure occurs unless the animator produces Float values.
                owner.progress = animation.animatedValue as Float
                owner.invalidateSelf()
            }
            else -> {
                owner.progress = animation.animatedValue as Float
                owner.invalidateSelf()
            }
        }
    }
}
