/*
 * Applies each animation frame's Float value to both the X and Y scale of one view in the
 * fragment's binding: kind 0 scales iconView, every other kind scales titleView, and a null
 * binding throws on the !! access.
 */
package app.gallery

import android.animation.ValueAnimator

class ScaleAnimListener(val fragment: UnlockGroupDialogFragment, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val value = animator.animatedValue as Float
                fragment.binding!!.iconView.scaleX = value
                fragment.binding!!.iconView.scaleY = value
            }
            else -> {
                val value = animator.animatedValue as Float
                fragment.binding!!.titleView.scaleX = value
                fragment.binding!!.titleView.scaleY = value
            }
        }
    }
}
