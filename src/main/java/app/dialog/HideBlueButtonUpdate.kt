/*
 * Applies the setting to the host KnittingActivity: hiding marks it busy and hides buttons, while
 * showing clears busy and refreshes the counter.
 */
package app.dialog

import com.dradenex.coloring.crossstitch.KnittingActivity

fun hideBlueButtonUpdate(hideBlueButton: Boolean, fragment: SettingsDialogFragment) {
    val activity = fragment.activity as KnittingActivity
    if (hideBlueButton) {
        activity.busy = true
        activity.binding.knittingView.hideButtons()
    } else {
        activity.busy = false
        activity.updateCounterText(activity.viewModel.currentIndex)
    }
}
