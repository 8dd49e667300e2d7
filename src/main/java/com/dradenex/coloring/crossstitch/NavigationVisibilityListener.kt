package com.dradenex.coloring.crossstitch

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout

/**
 * Tabs show only on hardLevels (My works). The bottom nav shows on its own tabs (home, categories,
 * My works, account and store) and is hidden on every other destination.
 */
class NavigationVisibilityListener(
    private val tabLayout: TabLayout,
    private val activity: HomeActivity,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(navController: NavController, navDestination: NavDestination, bundle: Bundle?) {
        if (navDestination.id == R.id.hardLevels) {
            tabLayout.visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.GONE
        }
        if (navDestination.id == R.id.categories ||
            navDestination.id == R.id.homeFragment ||
            navDestination.id == R.id.settingsFragment ||
            navDestination.id == R.id.hardLevels ||
            navDestination.id == R.id.storeFragment
        ) {
            // If the view isn't found, the safe call skips the update rather than throwing.
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility = View.VISIBLE
        } else {
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility = View.GONE
        }
    }
}
