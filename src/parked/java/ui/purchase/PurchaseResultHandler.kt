package ui.purchase

import android.widget.Toast
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseFragment
import data.BeanPrice
import manager.BeanManager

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
                // Only the first sku is applied. An empty list or an unknown sku leaves the beans
                // unchanged.
                val skus = it as List<String>
                if (skus.isNotEmpty()) {
                    val beanCount = BeanPrice.beanLevel[skus[0]]
                    if (beanCount != null) {
                        val beanManager = BeanManager(fragment.activity)
                        beanManager.beans = beanCount
                        beanManager.save()
                    }
                }

            }
        }
    }
}
