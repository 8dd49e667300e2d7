/*
 * Feeds animated offsets into a LayeredDrawable and redraws it. Kinds 0 and 1 drive the vertical
 * slide of the whole stack. Other kinds drive the drag and keep the overlay one full height below
 * the moved base.
 */
package app.board

import android.animation.ValueAnimator
import android.graphics.Rect

internal class OffsetUpdateListener(
    private val owner: LayeredDrawable,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // animatedValue must be a Float, so the animator has to be a float animator.
                owner.slideOffset = animation.animatedValue as Float
                owner.invalidateSelf()
            }
            1 -> {
                owner.slideOffset = animation.animatedValue as Float
                owner.invalidateSelf()
            }
            else -> {
                owner.dragOffset = animation.animatedValue as Float
                val tmp = Rect(owner.bounds)
                // Example: height 100, slide 0, drag -40 puts the overlay 60 below the top, so it
                // rises as the base is dragged up.
                tmp.offset(
                    0, owner.bounds.height() + owner.slideOffset.toInt()
                            + owner.dragOffset.toInt()
                )
                owner.overlay?.bounds = tmp
                owner.invalidateSelf()
            }
        }
    }
}
