package com.dradenex.coloring.crossstitch

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout

/**
 * Tabs show only on paintFragment. The bottom nav shows on picture, home, paint and shop and is
 * hidden on every other destination.
 */
class NavigationVisibilityListener(
    private val tabLayout: TabLayout,
    private val activity: HomeActivity,
) : z1.m_2 {
    override fun a(navController: z1.y_2, navDestination: z1.v_2, bundle: Bundle?) {
        if (navDestination.b.a == R.id.paintFragment) {
            tabLayout.visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.GONE
        }
        if (navDestination.b.a == R.id.pictureFragment ||
            navDestination.b.a == R.id.homeFragment ||
            navDestination.b.a == R.id.paintFragment ||
            navDestination.b.a == R.id.shopFragment
        ) {
            // If the view isn't found, the safe call skips the update rather than throwing.
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility = View.VISIBLE
        } else {
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility = View.GONE
        }
    }
}
