/*
 * Routes each observed value to SubscribeActivity's UI by the kind fixed at construction. Kinds 0
 * to 2 set the weekly, monthly and yearly price texts, and kinds 3 to 5 swap a plan view's click
 * listener on a Boolean. Kind 6 shows a toast on a positive count, and any other kind reads a list
 * of active skus. Each kind casts to one type, so a null or mismatched value throws.
 */
package ui.purchase

import android.util.Log
import android.widget.Toast
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity

// kind selects which of the activity's observed values this instance handles
class SubscribeObserver(private val activity: SubscribeActivity, private val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(it: Any?) {
        invoke(kind, it)
    }

    private fun invoke(switch: Int, it: Any?){
        when(switch){
            0 -> {
                val head = it as String
                activity.binding.weeklyPrice.text = head

            }
            1 -> {
                val subTitle = it as String
                activity.binding.monthlyPrice.text = subTitle

            }
            2 -> {
                val price = it as String
                activity.binding.yearlyPrice.text = price

            }
            3 -> {
                val value = it as Boolean
                if (value) {
                    // Each emission replaces the listener. True and false pick different
                    // SubscribeClickListener kinds.
                    activity.binding.weeklyView.setOnClickListener(SubscribeClickListener(activity,6))
                } else {
                    activity.binding.weeklyView.setOnClickListener(SubscribeClickListener(activity,0))
                }

            }
            // Like kind 3 for the monthly view: true installs listener kind 1, false installs kind
            // 2.
            4 -> {
                val value = it as Boolean
                if (value) {
                    activity.binding.monthlyView.setOnClickListener(SubscribeClickListener(activity,1))
                } else {
                    activity.binding.monthlyView.setOnClickListener(SubscribeClickListener(activity,2))
                }

            }
            // Same pattern for the yearly view: true installs listener kind 3, false installs kind
            // 4.
            5 -> {
                val value = it as Boolean
                if (value) {
                    activity.binding.yearlyView.setOnClickListener(SubscribeClickListener(activity,3))
                } else {
                    activity.binding.yearlyView.setOnClickListener(SubscribeClickListener(activity,4))
                }

            }
            6 -> {
                val value = it as Int
                // Zero or negative counts show no toast.
                if (value > 0) {
                    Toast.makeText(activity, R.string.purchase_succeed, Toast.LENGTH_LONG).show()
                }

            }
            else -> {
                val activeSkus = it as List<String?>
                // Logs on every emission, whatever the list holds.
                Log.d("Knitting", "newPurchases===========observe=========")
                // Any one of the three subscription skus is enough; for example, [beans_level1,
                // monthly] shows the toast and sets isVip. Nothing here sets isVip back to false,
                // so a later list without them leaves it true.
                if (activeSkus.contains("weekly") || activeSkus.contains("monthly") || activeSkus.contains("yearly")) {
                    Toast.makeText(activity, R.string.subscribe_succeed, Toast.LENGTH_LONG).show()
                    KnittingApp.isVip = true

                }

            }
        }
    }
}
