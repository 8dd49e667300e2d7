package app.board

import android.view.ViewTreeObserver
import com.dradenex.coloring.crossstitch.ui.view.SignItemView

/**
 * Once an enlarged sign-in card is laid out, lifts its date (kind 0) or lowers its icon (kind 1)
 * by offset, so both reach over the card's edge, then stops listening.
 */
class SignItemLayoutListener(val view: SignItemView, val offset: Int, val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (kind == 0) {
            view.dateText.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.dateText.translationY = -offset.toFloat()
        } else {
            view.iconView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.iconView.translationY = offset.toFloat()
        }
    }
}
