package app.board

import android.animation.Animator
import com.dradenex.coloring.crossstitch.ui.view.SignItemView

/**
 * End of a sign-in card animation. Kind 0: the icon's bounce ends at the active scale. Kind 1:
 * today's card has shrunk back and shows as claimed (state 3). Kind 2: the card has grown to the
 * active size.
 */
class SignItemAnimatorListener(val view: SignItemView, val kind: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                view.iconView.scaleX = 1.2f
                view.iconView.scaleY = 1.2f
            }
            1 -> view.setState(3)
            else -> view.invalidate()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
