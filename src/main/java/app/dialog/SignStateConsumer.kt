/*
 * Applies a value to the bean-purchase dialog's binding, with kind deciding how. Kind 0 formats an
 * Int as the price; kind 1 shows an Int count, or the action button when the count is not
 * positive; any other kind enables or disables the action button from a Boolean. Every call
 * returns Unit, and a value of the wrong type throws ClassCastException at the cast.
 */
package app.dialog

import android.view.View
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R

class SignStateConsumer(
    val owner: BeanPurchaseDialogFragment,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val result = Unit
        val owner = owner
        when (kind) {
            0 -> {
                val cost = (value as Int).toInt()
                // The owner's binding must be set, since every branch asserts it non-null.
                val binding = owner.binding!!
                val formatted = com.facebook.appevents.CountFormatter.format(cost)
                binding.priceText.text = formatted
            }
            1 -> {
                val amount = (value as Int).toInt()
                if (amount > 0) {
                    val binding = owner.binding!!
                    binding.countText.visibility = View.VISIBLE
                    val binding1 = owner.binding!!
                    val currencyPrefix = owner.requireContext().resources.getString(R.string.count_suffix)
                    // Example: amount 3 gives "x3" followed by the count_suffix string.
                    val formattedAmount = "x" + amount + currencyPrefix
                    binding1.countText.text = formattedAmount
                } else {
                    val binding = owner.binding!!
                    binding.actionButton.visibility = View.VISIBLE
                    val binding1 = owner.binding!!
                    val hasItem = KnittingApp.instance
                    // With no count, the action button is shown and enabled while a rewarded
                    // ad is ready.
                    val onPremium = KnittingApp.instance.isRewardedAdReady
                    binding1.actionButton.isEnabled = onPremium
                }
            }
            else -> {
                val enabled = value as Boolean
                val binding = owner.binding!!
                binding.actionButton.isEnabled = enabled
            }
        }
        return result
    }
}
