/*
 * Saves the fill-effect preference, then sets the host KnittingActivity's useAnimation to the same
 * value on the main thread.
 */
package app.dialog

import com.dradenex.coloring.crossstitch.KnittingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.PrefUtils

suspend fun SettingsDialogFragment.saveFillEffectPreference(value: Boolean) {
    PrefUtils.putBoolean(requireContext(), "fill_effect", value)
    withContext(Dispatchers.Main) {
        (activity as KnittingActivity).useAnimation = value
    }
}
