/*
 * Starts the app the way the launcher does and checks that the splash screen hands over to the
 * home screen exactly once. The splash activity is built with a MAIN/LAUNCHER intent, the main
 * looper's clock is moved forward so its delayed work runs, and the started intent is read from
 * the shadow's queue. That intent then builds the home activity, whose nav host must sit on its
 * start destination.
 */
package com.dradenex.coloring.crossstitch

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.dradenex.coloring.crossstitch.activity.SplashActivity
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensHomeOnItsStartDestination() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = home.supportFragmentManager.findFragmentById(R.id.hostFragment) as NavHostFragment
        assertEquals(R.id.homeFragment, host.navController.currentDestination!!.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
    }

    @Test
    fun leavingAndReturningQuicklyOpensHomeOnce() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Stopping and restarting at 300 ms, before the 800 ms used above, runs the splash
        // lifecycle twice within one wait.
        controller.pause().stop()
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val splash = shadowOf(controller.get())
        assertEquals(HomeActivity::class.java.name, splash.nextStartedActivity.component!!.className)
        // nextStartedActivity takes each intent off the queue, so a second non-null one would mean
        // home was started twice.
        assertNull("home started twice", splash.nextStartedActivity)
    }
}
