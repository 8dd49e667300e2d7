/*
 * Styles the buttons of an alert dialog when it is shown, and type picks which styling to apply.
 * target holds the dialog and extra the owner that supplies colors or a context. Their runtime
 * classes must match type, or the casts throw ClassCastException. Type 0 reads the dialog through
 * a Ref.ObjectRef, so the reference can be filled after this listener is built but before the
 * dialog shows. The other types take the dialog directly.
 */
package ui.purchase

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.ui.dialog.RateDialog
import com.dradenex.coloring.crossstitch.R
import kotlin.jvm.internal.Ref

class ButtonStyleListener(
    private val type: Int,
    private val target: Any,
    private val extra: Any
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        when (type) {
            0 -> {
                // The dialog is read from element at show time, so element must be set by then; a
                // null element makes the AlertDialog cast throw.
                val dialog = target as Ref.ObjectRef<*>
                val fragment = extra as TransactionHistoryDialogFragment
                (dialog.element as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    fragment.resources.getColor(R.color.button_text_positive)
                )
                (dialog.element as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD)
            }
            // Type 1 resolves its accent color against the activity context through ContextCompat.
            1 -> {
                val dialog = target as AlertDialog
                val activity = extra as HomeActivity
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(
                        activity, R.color.button_text_accent
                    )
                )
                // Both buttons are made bold, and the negative one is made black.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT_BOLD)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            }
            else -> {
                val dialog = target as AlertDialog
                val rateDialog = extra as RateDialog
                // Any exception is swallowed, for example requireActivity throwing when the
                // fragment is detached. The dialog then shows with its buttons unstyled or only
                // partly styled.
                try {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(
                            rateDialog.requireActivity(), R.color.button_text_accent
                        )
                    )
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD)
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT_BOLD)
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                } catch (e: Exception) {
                }
            }
        }
    }

}
