/*
 * Styles the sign-in dialog's buttons once it is shown, because AlertDialog buttons exist only
 * after show. When a day can be claimed, the positive button becomes bold, green, enabled and
 * routed to its own listener; otherwise it is hidden. The negative button is always bold black,
 * and the stamp view is hidden when the screen height passed in is below dpToPx(480).
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.view.View
import app.util.DensityUtils as DisplayUtils
import app.gallery.MultiActionClickListener
import androidx.core.content.ContextCompat
import com.dradenex.coloring.crossstitch.R

class SignDialogShowListener(
    val owner: SignInDialogFragment,
    val screenSize: Point,
    val rootView: View
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        val owner = owner
        if (owner.canClaim) {
            val dialog = owner.dialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(owner.requireContext(), R.color.achievement_progress_green)
            )
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).typeface = Typeface.DEFAULT_BOLD
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
            // Setting the button's own listener replaces the dialog's default handler, so tapping
            // the claim button no longer dismisses the dialog.
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                MultiActionClickListener(owner, 20)
            )
        } else {
            val dialog = owner.dialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility = View.GONE
        }
        owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).typeface = Typeface.DEFAULT_BOLD
        owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        val point = this@SignDialogShowListener.screenSize
        val width = point.x
        val height = point.y
        // The screen height comes from onCreateDialog in pixels; the width is read but not
        // compared.
        if (height < DisplayUtils.dpToPx(480)) {
            rootView.findViewById<View>(R.id.sign_stamp).visibility = View.GONE
        }
    }
}
