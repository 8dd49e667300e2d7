package com.dradenex.coloring.crossstitch

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dradenex.coloring.crossstitch.KnittingScreen.colorOf
import com.dradenex.coloring.crossstitch.KnittingScreen.open
import com.dradenex.coloring.crossstitch.KnittingScreen.openNew
import com.dradenex.coloring.crossstitch.KnittingScreen.picturePath
import com.dradenex.coloring.crossstitch.KnittingScreen.select
import com.dradenex.coloring.crossstitch.KnittingScreen.tapCell
import com.dradenex.coloring.crossstitch.KnittingScreen.state
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.KnittingScreen.waitForFragment
import com.dradenex.coloring.crossstitch.activity.ShareActivity
import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import prefs.PrefUtils
import java.time.Duration

/**
 * The game screen: a catalogue picture is opened, a level picked, cells stitched, the work saved
 * on leaving and resumed from the work; then the rules the stitching rests on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KnittingTest {

    @Before
    fun setUp() = freshInstall()

    @After
    fun tearDown() = freshInstall()

    @Test
    fun stitchLeaveAndResume() {
        val path = picturePath()
        val activity = openNew(path)
        val view = activity.binding.knittingView
        // Level 1: 120 cells on each side, at most 32 colours; the quarters give four.
        assertEquals(120, view.src!!.width)
        assertEquals(4, view.colorList.size)
        val workId = activity.viewModel.workId!!

        select(activity, colorOf(view, 0, 0))
        tapCell(view, 0, 0)
        assertTrue(view.editPixels[0])

        activity.onBackPressed()
        waitFor("the save") { activity.isFinishing }

        val intent = Intent(RuntimeEnvironment.getApplication(), KnittingActivity::class.java)
            .putExtra("imgPath", path).putExtra("wid", workId)
        val again = open(intent)
        waitFor("the resumed pattern") { again.binding.knittingView.src != null && again.binding.knittingView.editPixels.isNotEmpty() }
        assertNull(again.supportFragmentManager.findFragmentByTag("GameLevelDialog"))
        assertEquals(workId, again.viewModel.workId)
        assertTrue(again.binding.knittingView.editPixels[0])
        assertEquals(1, again.binding.knittingView.editPixels.count { it })
    }

    @Test
    fun rightAndWrongColourUndoRedo() {
        val activity = openNew(picturePath())
        val view = activity.binding.knittingView
        val red = colorOf(view, 0, 0)
        val green = colorOf(view, 119, 0)

        // A wrong colour leaves a wrong stitch and counts it.
        select(activity, green)
        tapCell(view, 0, 0)
        assertFalse(view.editPixels[0])
        assertEquals(green, view.errorPixels[0].toInt())
        assertEquals(1, activity.viewModel.progress.value)

        // Undo takes it back, redo puts it back.
        activity.binding.undoButton.performClick()
        assertEquals(-1, view.errorPixels[0].toInt())
        assertEquals(0, activity.viewModel.progress.value)
        activity.binding.redoButton.performClick()
        assertEquals(green, view.errorPixels[0].toInt())

        // The right colour stitches the cell and clears the wrong stitch.
        select(activity, red)
        tapCell(view, 0, 0)
        assertTrue(view.editPixels[0])
        assertEquals(-1, view.errorPixels[0].toInt())
        assertEquals(0, activity.viewModel.progress.value)
        assertEquals(120 * 120 - 1, activity.viewModel.stitchCount.value)
    }

    @Test
    fun aNewWorksLuckyCellStitchedOffersTheWheel() {
        val activity = openNew(picturePath())
        val view = activity.binding.knittingView
        val vm = activity.viewModel
        // A new work hides a lucky point: a hundred stitches on, a cell holds it.
        select(activity, colorOf(view, 0, 0))
        for (i in 0..100) tapCell(view, i % 11, i / 11)
        waitFor("the lucky cell") { vm.luckyCells.isNotEmpty() }
        val lucky = vm.luckyCells.single()
        // It may fall on a stitched cell: undo opens that again.
        while (view.editPixels[lucky.y * 120 + lucky.x]) activity.binding.undoButton.performClick()
        select(activity, colorOf(view, lucky.x, lucky.y))
        tapCell(view, lucky.x, lucky.y)
        assertEquals(1, vm.drawnPoints)

        // The message's Spin turns the wheel, and its prize goes to the beans.
        activity.palette!!.view.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("the prize") { (state(activity, "beans") ?: 0) >= 20 }
    }

    @Test
    fun paintingEveryColourFinishesThePicture() {
        val activity = openNew(picturePath())
        val view = activity.binding.knittingView
        // Painted threads stitch all their cells; with every colour painted nothing is left.
        view.paintingColorIdxs = BooleanArray(KnittingView.MAX_COLORS) { true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.editPixels.all { it })
        assertEquals(0, activity.viewModel.stitchCount.value)
        assertTrue(activity.viewModel.isPaused)
        assertTrue(activity.viewModel.gameStateLive.value!!.completedIndices.all { it })
        // A finished work is read-only: no unpick; home will prompt for a rating.
        assertFalse(activity.binding.toolbar.menu.findItem(R.id.menu_unpick).isVisible)
        assertTrue(KnittingApp.pendingPrompt)
        // The finish dialog counts down, then the reward of 200 beans comes (after its ad, if one is loaded).
        waitForFragment(activity, "FinishDialog")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("the finish reward") { state(activity, "beans") == 200 }
        // Then the share dialog: sharing opens the share screen with the work.
        val share = waitForFragment(activity, "ShareWorkDialog") as DialogFragment
        share.requireDialog().findViewById<View>(R.id.share_button).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, next.component!!.className)
        assertEquals(activity.viewModel.workId, next.getIntExtra("wid", -1))

        // Back home, the rate dialog; rating opens the store and is remembered.
        activity.finish()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val rate = waitForFragment(home, "RateDialog") as DialogFragment
        (rate.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(home).nextStartedActivity.data.toString().startsWith("market://details"))
        waitFor("the rating remembered") { PrefUtils.getBoolean(home, "rate_on_store", false) }
    }
}
