/*
 * Moves every tile in the sign-in dialog's itemContainer vertically while an animator runs,
 * setting each tile's translationY to scale times the animated Float; for example, scale 40 at
 * value 0.5 gives 20.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.ViewGroup

class SignTranslateListener(
    val scale: Int,
    val owner: SignInDialogFragment
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = (scale.toFloat() * (valueAnimator.animatedValue as Float)).toFloat()
        val owner = owner
        val group: ViewGroup = owner.itemContainer!!
        val childCount = group.childCount
        for (i in 0 until childCount) {
            group.getChildAt(i).translationY = animatedValue
        }
    }
}
