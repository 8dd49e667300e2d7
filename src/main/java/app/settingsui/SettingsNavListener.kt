/*
 * Watches NavController destination changes; whenever the settings destination becomes current, it
 * immediately pops it off the back stack.
 */
package app.settingsui

import android.os.Bundle
import android.util.Log
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController

class SettingsNavListener(
    @JvmField val fragment: SettingsFragment
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // This runs on every destination change, not only the settings one.
        Log.d("Knitting", "====onDestinationChangedListener===============")
        if (destination.id == R.id.menu_settings) {
            fragment.findNavController().popBackStack()
        }
    }
}
