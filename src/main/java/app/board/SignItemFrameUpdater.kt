package app.board

import android.animation.ValueAnimator
import com.dradenex.coloring.crossstitch.ui.view.SignItemView

/**
 * Resizes a sign-in card between its normal size (drawX x drawY) and its active size (plus deltaX,
 * deltaY) as the animated value runs between 0 and 1; the date and icon reach over the card's
 * edge by offset plus overlap at the active end.
 */
class SignItemFrameUpdater(
    val view: SignItemView,
    val offset: Int,
    val overlapX: Int,
    val overlapY: Int,
    val drawX: Int,
    val deltaX: Int,
    val deltaY: Int,
    val drawY: Int,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        view.cardLayoutParams.width = (drawX + deltaX * value).toInt()
        view.cardLayoutParams.height = (drawY + deltaY * value).toInt()
        view.dateText.translationY = -(offset + overlapX) * value
        view.iconView.translationY = (offset + overlapY) * value
        view.layoutParams = view.cardLayoutParams
    }
}
