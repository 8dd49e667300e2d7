package app.settingsui

import android.os.Bundle
import android.util.Log
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import ads.AdFlags
import navigation.MenuActionHandler
import navigation.NavDestination
import navigation.NavDestinationListener

class SettingsNavListener(
    @JvmField val fragment: SettingsFragment
) : NavDestinationListener {

    override fun onDestinationChanged(
        controller: MenuActionHandler,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        Log.d("Knitting", "====onDestinationChangedListener===============")
        // The back stack is popped once only when the new destination is the settings menu; other
        // destinations are left alone.
        if (destination.info.id == R.id.menu_settings) {
            AdFlags.controllerFor(fragment).popBackStack()
        }
    }
}
