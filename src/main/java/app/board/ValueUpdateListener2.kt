/*
 * Copies each animation frame's value into an IconTextDrawable's progress and invalidates it, so
 * it redraws at the new offset; both modes act the same way.
 */
package app.board

import android.animation.ValueAnimator

class ValueUpdateListener2(private val owner: IconTextDrawable, private val mode: Int) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		when (mode) {
			0 -> {
				val value = animator.animatedValue
				// The cast throws if the animator does not produce Float values.
				owner.progress = value as Float
				owner.invalidateSelf()
			}

			else -> {
				val value = animator.animatedValue
				owner.progress = value as Float
				owner.invalidateSelf()
			}
		}
	}
}
