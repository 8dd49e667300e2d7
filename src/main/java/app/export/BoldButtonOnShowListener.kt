/*
 * Bolds an AlertDialog's positive button when the dialog shows, reading the dialog through a
 * shared reference that must hold it by the time onShow runs, or the non-null assertion throws.
 */
package app.export

import android.content.DialogInterface
import android.graphics.Typeface
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class BoldButtonOnShowListener(private val dialogRef: Ref.ObjectRef<AlertDialog?>, private val mode: Int) :
    DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // Mode 2 also sets the button's text color; every other mode only bolds it.
        when (mode) {
            2 -> {
                dialogRef.element!!.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(-0x676768)
                dialogRef.element!!.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD)
            }
            else -> dialogRef.element!!.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD)
        }
    }
}
