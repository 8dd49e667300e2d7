/*
 * Sets the settings dialog's three switches from the given values; needs a live binding and the
 * main thread.
 */
package app.dialog

fun applySwitchStates(fragment: SettingsDialogFragment, fillEffect: Boolean, soundEffect: Boolean, hideBlueButton: Boolean) {
    val binding = fragment.binding!!
    binding.fillEffectSwitch.isChecked = fillEffect
    binding.soundEffectSwitch.isChecked = soundEffect
    binding.hideBlueButtonSwitch.isChecked = hideBlueButton
}
