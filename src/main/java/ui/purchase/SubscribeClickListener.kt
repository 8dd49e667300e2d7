package ui.purchase

import android.view.View
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity

/**
 * Clicks on the subscription screen; kind picks the view. Kinds 0, 2 and 4 choose the weekly,
 * monthly or yearly plan, which the user does not own yet; kinds 6, 1 and 3 are the same cards
 * while that plan is owned, so they leave no plan chosen. Kind 5 is the subscribe button: it opens
 * Play's purchase screen for the chosen plan, and does nothing while none is chosen.
 */
class SubscribeClickListener(private val activity: SubscribeActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val binding = activity.binding
        when (kind) {
            0 -> choose(binding.weeklyView)
            2 -> choose(binding.monthlyView)
            4 -> choose(binding.yearlyView)
            5 -> {
                val sku = when {
                    binding.weeklyView.isSelected -> "weekly"
                    binding.monthlyView.isSelected -> "monthly"
                    binding.yearlyView.isSelected -> "yearly"
                    else -> return
                }
                activity.viewModel.repository.dataSource.purchase(sku, activity)
            }
            else -> choose(null)
        }
    }

    // The chosen card is shown selected, the other two not.
    private fun choose(card: View?) {
        val binding = activity.binding
        binding.weeklyView.isSelected = card === binding.weeklyView
        binding.monthlyView.isSelected = card === binding.monthlyView
        binding.yearlyView.isSelected = card === binding.yearlyView
    }
}
