/*
 * Handles purchase results for PurchaseActivity, and kind picks how the argument is read. Kind 0
 * reads a count and shows a success toast when it is positive. Other kinds read a list of consumed
 * product ids and show a reward for the first id's amount when productAmounts has one.
 */
package ui.purchase

import android.widget.Toast
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseActivity
import repository.productAmounts
import reward.RewardNotifier

class PurchaseResultCallback(val activity: PurchaseActivity, val kind: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val purchasedItem = (p1 as Int)
                if (purchasedItem > 0) {
                    Toast.makeText(
                        activity,
                        R.string.bean_purchase_success, Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> {
                val purchasedList = p1 as List<String>
                if (purchasedList.isNotEmpty()) {
                    val amount = productAmounts[purchasedList[0]]
                    if (amount != null) {
                        val notifier = RewardNotifier(activity)
                        notifier.amount = amount
                        notifier.show()
                    }
                }
            }
        }

        // Function1<Any, Any> needs a value, so Unit is returned after every branch.
        return Unit
    }
}
