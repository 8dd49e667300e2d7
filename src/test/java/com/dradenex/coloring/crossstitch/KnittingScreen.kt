package com.dradenex.coloring.crossstitch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.GameModeDialogFragment
import app.dialog.GameModeViewHolder
import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The game screen as the tests drive it: open a picture, pick a level, tap cells, read the game states. */
object KnittingScreen {

    // A picture of four plain quarters: red, green, blue and yellow.
    fun picturePath(): String {
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        for (y in 0 until 120) for (x in 0 until 120) {
            bitmap.setPixel(x, y, when {
                x < 60 && y < 60 -> Color.RED
                x >= 60 && y < 60 -> Color.GREEN
                x < 60 -> Color.BLUE
                else -> Color.YELLOW
            })
        }
        val file = File(RuntimeEnvironment.getApplication().filesDir, "quarters.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "file://" + file.absolutePath
    }

    // Lets the main looper and the background work run until done() holds.
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitForFragment(activity: FragmentActivity, tag: String): Fragment {
        waitFor(tag) { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        return activity.supportFragmentManager.findFragmentByTag(tag)!!
    }

    fun open(intent: Intent): KnittingActivity = Robolectric.buildActivity(KnittingActivity::class.java, intent).setup().get()

    fun intent(path: String): Intent = Intent(RuntimeEnvironment.getApplication(), KnittingActivity::class.java).putExtra("imgPath", path)

    // Opens the picture as a new work; pick(dialog) chooses the level, by default the first one.
    fun openNew(path: String, pick: (GameModeDialogFragment) -> Unit = { choose(it, 0) }): KnittingActivity {
        val activity = open(intent(path).putExtra("new", true))
        pick(waitForFragment(activity, "GameLevelDialog") as GameModeDialogFragment)
        // The save waits (by the looper's clock, which tests don't move) for the pattern image built off the main thread.
        waitFor("the pattern") {
            activity.binding.knittingView.editPixels.isNotEmpty() && activity.viewModel.workId.let { it != null && it != -1 } &&
                activity.binding.knittingView.filledBmp != null
        }
        return activity
    }

    // Runs a board action the way the toolbar's menu does.
    fun menu(activity: KnittingActivity, id: Int) {
        val item = activity.binding.toolbar.menu.findItem(id)
        assertTrue(item.isVisible)
        activity.binding.toolbar.menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Leaves by the toolbar's back arrow: the work is saved, then the screen closes.
    fun leave(activity: KnittingActivity) {
        val toolbar = activity.binding.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor("the save") { activity.isFinishing }
    }

    fun choose(dialog: GameModeDialogFragment, position: Int) {
        val recycler = dialog.dialog!!.findViewById<RecyclerView>(R.id.recycler)
        // A new list (another tab) is diffed off the main thread and laid out on the next frame.
        val levels = dialog.createLevelItems(dialog.binding!!.tabs.selectedTabPosition).map { it.level }
        waitFor("the levels") {
            recycler.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            dialog.adapter.currentList.map { it.level } == levels && !recycler.hasPendingAdapterUpdates() &&
                recycler.findViewHolderForAdapterPosition(position) != null
        }
        (recycler.findViewHolderForAdapterPosition(position) as GameModeViewHolder).binding.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(view: KnittingView, x: Float, y: Float) {
        // Time passes first, so that a tap is not read as the second of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Taps cell (cx, cy) at medium zoom.
    fun tapCell(view: KnittingView, cx: Int, cy: Int) {
        // Zooming in about the view's corner brings the picture's top left corner there.
        if (view.currentScale < view.mediumZoomValue - 0.01f) view.zoomTo(view.mediumZoomValue, 0f, 0f)
        val at = view.mapToView(PointF((cx + 0.5f) * view.patternSize, (cy + 0.5f) * view.patternSize))
        tap(view, at.x, at.y)
    }

    fun select(activity: KnittingActivity, colorIdx: Int) {
        val state = activity.viewModel.gameStateLive.value!!
        state.currentIndex = colorIdx
        activity.viewModel.gameStateLive.value = state
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun colorOf(view: KnittingView, cx: Int, cy: Int): Int =
        view.colorList.indexOf(view.pixelColors!![cy * view.src!!.width + cx])

    // A game state ("beans", "clears" ...) as the app stores it; the DAO stays off the main thread.
    fun state(activity: KnittingActivity, key: String): Int? = runBlocking(Dispatchers.IO) {
        activity.viewModel.gameStateRepository.gameStateDao.getGameState(key)?.value
    }

    fun setState(activity: KnittingActivity, key: String, value: Int) = runBlocking(Dispatchers.IO) {
        activity.viewModel.gameStateRepository.gameStateDao.saveState(value, key)
    }
}
