/*
 * Keeps the unlock dialog's views as fields so callers skip repeated lookups. inflate builds the
 * layout with no parent and hands it to bind, which finds every child once by id.
 */
package knittingbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of knitting_unlock_dialog (KnittingUnlockDialog, paint a thread): the thread, the
 * price and the balance, pay (costText), watch an ad (unlockButton), the subscription (cancelButton)
 * and the bean store (closeIcon).
 */
class KnittingUnlockDialogBinding(
    @JvmField val dialogLayout: LinearLayout,
    @JvmField val coinIcon: AppCompatImageView,
    @JvmField val balanceLabel: TextView,
    @JvmField val unlockCostText: TextView,
    @JvmField val beanCountText: TextView,
    @JvmField val costText: TextView,
    @JvmField val unlockButton: TextView,
    @JvmField val cancelButton: TextView,
    @JvmField val closeIcon: ImageView,
) : ViewBinding {
    /**
     * The root is the same LinearLayout that was passed in as dialogLayout.
     */
    override fun getRoot(): LinearLayout = dialogLayout

    companion object {
        /**
         * With no parent given, the root's layout_ attributes are not turned into LayoutParams.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): KnittingUnlockDialogBinding = bind(inflater.inflate(R.layout.knitting_unlock_dialog, null, false))

        /**
         * The root must be a LinearLayout or the cast throws. Each id must be found, or a null
         * reaches a non-null parameter and construction fails with a NullPointerException.
         * Arguments follow constructor order: costText comes from bef_task_index, cancelButton
         * from limit_task_duration, and closeIcon from bccc_job_scheduler_idle.
         */
        @JvmStatic
        fun bind(root: View): KnittingUnlockDialogBinding = KnittingUnlockDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.coin_icon),
            root.findViewById(R.id.balance_label),
            root.findViewById(R.id.unlock_cost_text),
            root.findViewById(R.id.bean_count_text),
            root.findViewById(R.id.bef_task_index),
            root.findViewById(R.id.unlock_button),
            root.findViewById(R.id.limit_task_duration),
            root.findViewById(R.id.bccc_job_scheduler_idle),
        )
    }
}
