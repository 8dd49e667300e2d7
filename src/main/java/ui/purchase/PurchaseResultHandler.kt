package ui.purchase

import android.widget.Toast
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseFragment
import repository.productAmounts
import reward.RewardNotifier

// kind 0 handles the purchase status count, any other kind the list of purchased skus
class PurchaseResultHandler(private val fragment: PurchaseFragment, private val kind: Int) : Function1<Any?, Unit> {

    /**
     * Forwards to the overload that branches on kind.
     */
    override fun invoke(it: Any?) {
        invoke(kind, it)
    }

    private fun invoke(switch: Int, it: Any?){
        when(switch){
            0 -> {
                // Kind 0 expects an Int. Any other value type throws ClassCastException.
                if ((it as Int) > 0) {
                    Toast.makeText(fragment.activity, R.string.purchase_succeed, Toast.LENGTH_LONG).show()
                }

            }
            else -> {
                // Only the first sku is shown. An empty list or an unknown sku shows nothing; the
                // repository has credited the beans already.
                val skus = it as List<String>
                if (skus.isNotEmpty()) {
                    val beanCount = productAmounts[skus[0]]
                    if (beanCount != null) {
                        val notifier = RewardNotifier(fragment.activity)
                        notifier.amount = beanCount
                        notifier.show()
                    }
                }

            }
        }
    }
}
