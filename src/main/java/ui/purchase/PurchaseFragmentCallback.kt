/*
 * Handles purchase results for BeanPurchaseDialog, and kind picks how the argument is read. Kind 0
 * reads a count and shows a success toast when it is positive. Other kinds read a list of consumed
 * product ids, then dismiss the dialog and show a reward for the first id's amount.
 */
package ui.purchase

import android.util.Log
import android.widget.Toast
import com.dradenex.coloring.crossstitch.R
import repository.productAmounts
import reward.RewardNotifier

class PurchaseFragmentCallback(val fragment: BeanPurchaseDialog, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val purchasedItem = (p1 as Int)
                if (purchasedItem > 0) {
                    Toast.makeText(fragment.activity, R.string.bean_purchase_success, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val purchasedList = (p1 as List<String>)

                Log.d("Knitting", "consumedPurchases===========observe=========")
                if (purchasedList.isNotEmpty()) {
                    // Only the first id counts; an id with no entry in productAmounts does
                    // nothing.
                    val amount = productAmounts[purchasedList[0]]
                    if (amount != null) {
                        fragment.dismiss()
                        val notifier = RewardNotifier(fragment.activity)
                        notifier.amount = amount
                        notifier.show()
                    }
                }
            }
        }
    }
}
