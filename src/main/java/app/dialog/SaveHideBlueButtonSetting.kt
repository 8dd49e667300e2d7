/*
 * Saves the hide-blue-button choice on the caller's dispatcher, then updates the activity on Main,
 * because that step touches views.
 */
package app.dialog

import prefs.PrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveHideBlueButtonSetting(fragment: SettingsDialogFragment, hideBlueButton: Boolean) {
    PrefUtils.putBoolean(fragment.requireContext(), "hide_blue_btn", hideBlueButton)
    withContext(Dispatchers.Main) {
        hideBlueButtonUpdate(hideBlueButton, fragment)
    }
}
