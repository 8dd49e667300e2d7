/*
 * Relays animator events to a LayeredDrawable, choosing behavior by kind. Kind 0 keeps the owner's
 * animating flag in step with the animation. Any other kind, on end, promotes the sliding overlay
 * to be the new base drawable and clears the drag state.
 */
package app.board

import android.animation.Animator

internal class DrawableSwapListener(
    private val owner: LayeredDrawable,
    private val kind: Int
) : Animator.AnimatorListener {
    /**
     * Animator.cancel also dispatches onAnimationEnd, so animating is cleared there even after a
     * cancel.
     */
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> {
                notifyCancel(animation)
            }
            else -> {}
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                owner.animating = false
                notifyEnd(animation)
            }
            else -> {
                // The overlay becomes the base at the owner's resting bounds, and dragOffset
                // returns to 0 so the next draw does not shift it.
                if (owner.overlay != null) {
                    owner.baseDrawable = owner.overlay!!
                    owner.baseDrawable.bounds = owner.bounds
                    owner.dragOffset = 0f
                    owner.overlay = null
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            0 -> {
                notifyRepeat(animation)
            }
            else -> {}
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            0 -> {
                owner.animating = true
                notifyStart(animation)
            }
            else -> {}
        }
    }

    private fun notifyStart(animation: Animator) {}

    private fun notifyAnimation(animation: Animator) {}

    private fun notifyRepeat(animation: Animator) {}

    private fun notifyEnd(animation: Animator) {}

    private fun notifyCancel(animation: Animator) {}
}
