/*
 * Reads the three switch preferences on the caller's dispatcher, then applies them to the dialog
 * on Main.
 */
package app.dialog

import prefs.PrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSwitchStates(fragment: SettingsDialogFragment) {
    val fillEffect = PrefUtils.getBoolean(fragment.requireContext(), "fill_effect", false)
    // Sound defaults to on, and the other two default to off when never saved.
    val soundEffect = PrefUtils.getBoolean(fragment.requireContext(), "sound_effect", true)
    val hideBlueButton = PrefUtils.getBoolean(fragment.requireContext(), "hide_blue_btn", false)
    withContext(Dispatchers.Main) {
        applySwitchStates(fragment, fillEffect, soundEffect, hideBlueButton)
    }
}
