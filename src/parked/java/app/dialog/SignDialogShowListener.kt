package app.dialog

import android.content.DialogInterface
import android.graphics.Point
import android.graphics.Typeface
import android.view.View
import app.coloring.util.DisplayUtils
import app.gallery.FragmentClickListener
import com.dradenex.coloring.crossstitch.R

/**
 * Styles the sign dialog's buttons once shown. While canClaim, the positive button (-1) is green,
 * bold and bound to claiming; otherwise it is hidden. The negative button (-2) is always bold
 * black.
 */
class SignDialogShowListener(
    val owner: SignInDialogFragment,
    val screenSize: Point,
    val rootView: View
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        val owner = owner
        if (owner.canClaim) {
            val dialog = owner.dialog
            dialog.d(-1).setTextColor(
                C0.d_2.getColor(owner.requireContext(), R.color.achievement_progress_green)
            )
            owner.dialog.d(-1).typeface = Typeface.DEFAULT_BOLD
            owner.dialog.d(-1).isEnabled = true
            owner.dialog.d(-1).setOnClickListener(
                FragmentClickListener(owner, 20)
            )
        } else {
            val dialog = owner.dialog
            dialog.d(-1).visibility = View.GONE
        }
        owner.dialog.d(-2).typeface = Typeface.DEFAULT_BOLD
        // -0x1000000 is ARGB 0xFF000000, opaque black.
        owner.dialog.d(-2).setTextColor(-0x1000000)
        val point = this@SignDialogShowListener.screenSize
        val width = point.x
        val height = point.y
        // The stamp is hidden on screens shorter than 480dp.
        if (height < DisplayUtils.dpToPx(480)) {
            rootView.findViewById<View>(R.id.sign_stamp).visibility = View.GONE
        }
    }
}
