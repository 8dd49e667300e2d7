/*
 * Maps each dialog button click to one action on the object in onClickLambda, chosen by clickType.
 * Each branch casts that object to its expected type, so a mismatched pair throws
 * ClassCastException on click. Types 0 to 8 each have their own branch, and every other value is
 * treated as a RateDialog.
 */
package gallery

import alert.DialogBase
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import colorpicker.ColorPickerDialog
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.ui.dialog.RateDialog
import com.dradenex.coloring.export.ExportActivity
import app.dialog.GameModeDialogFragment
import dialogs.RateDialogJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.export.ExportOptionsDialogFragment
import ui.purchase.BeanPurchaseDialog
import ui.purchase.TransactionHistoryDialogFragment

/**
 * Click listener for dialog buttons. [clickType] selects the action performed on [onClickLambda].
 */
class DialogClickListener(
    val onClickLambda: Any,
    val clickType: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val lambda = onClickLambda
        when (clickType) {
            0 -> (lambda as Function0<Unit>).invoke()
            1 -> BeanPurchaseDialog().m((lambda as TransactionHistoryDialogFragment).requireActivity().supportFragmentManager, "PurchaseBeansDialog")
            2 -> (lambda as ExportActivity).startUpload()
            3 -> (lambda as ExportOptionsDialogFragment).j(false, false)
            4 -> (lambda as HomeActivity).onDialogConfirm()
            5 -> (lambda as DialogBase).dismiss()
            6 -> {
                // Branch 6 passes the view returned by o(false) to setContentView on A when A is
                // set, and calls v only when P is non-null.
                val loginDialog = lambda as com.facebook.login.i_2
                val loadingView = loginDialog.o(false)
                loginDialog.A?.setContentView(loadingView)
                loginDialog.P?.let { loginDialog.v(it) }
            }
            7 -> (lambda as ColorPickerDialog).j(false, false)
            8 -> (lambda as GameModeDialogFragment).requireActivity().onBackPressed()
            else -> {
                // Reached by any clickType outside 0 to 8.
                val rateDialog = lambda as RateDialog
                android.support.v4.media.session.a_2.n(rateDialog.requireActivity(), rateDialog.requireActivity().packageName)
                val activity = rateDialog.requireActivity()
                // The a_2.n call above runs first, on the calling thread. RateDialogJob then runs
                // on the IO dispatcher in the activity's lifecycleScope and is cancelled along
                // with that activity.
                activity.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = RateDialogJob(rateDialog, null) as suspend CoroutineScope.() -> Unit,
                )
            }
        }
    }
}
