/*
 * Maps each dialog button click to one action on the object held in onClickLambda, chosen by
 * clickType. Each branch casts that object to the type the branch expects, so every clickType must
 * be paired with a matching receiver, or the click throws ClassCastException. The dialog and which
 * arguments are ignored, so every button that shares one instance does the same thing.
 */
package gallery

import android.app.Dialog
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.ui.dialog.RateDialog
import com.dradenex.coloring.export.ExportActivity
import app.dialog.GameModeDialogFragment
import app.palette.IoTask
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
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
            // The purchase dialog is shown on the host activity's fragment manager under the tag
            // PurchaseBeansDialog, and requireActivity throws if the fragment is no longer
            // attached.
            1 -> BeanPurchaseDialog().show((lambda as TransactionHistoryDialogFragment).requireActivity().supportFragmentManager, "PurchaseBeansDialog")
            2 -> (lambda as ExportActivity).startUpload()
            3 -> (lambda as ExportOptionsDialogFragment).dismiss()
            4 -> (lambda as HomeActivity).signIn()
            5 -> (lambda as Dialog).dismiss()
            8 -> (lambda as GameModeDialogFragment).requireActivity().onBackPressed()
            else -> {
                // Every clickType not matched above lands here, so it must carry a RateDialog.
                val rateDialog = lambda as RateDialog
                try {
                    // Opens the store listing for this app's own package. If nothing handles the
                    // market scheme, the exception is swallowed and the IO task below still
                    // launches.
                    rateDialog.requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + rateDialog.requireActivity().packageName)))
                } catch (e: ActivityNotFoundException) {
                    // No installed app can open the store link.
                }
                val activity = rateDialog.requireActivity()
                // IoTask(2) runs on the IO dispatcher in the activity's lifecycleScope, so it is
                // cancelled when that activity is destroyed.
                activity.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = IoTask(2) as suspend CoroutineScope.() -> Unit,
                )
            }
        }
    }
}
