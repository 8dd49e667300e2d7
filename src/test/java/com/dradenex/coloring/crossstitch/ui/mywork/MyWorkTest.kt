package com.dradenex.coloring.crossstitch.ui.mywork

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.dialog.GameModeDialogFragment
import app.dialog.GameModeViewHolder
import com.dradenex.coloring.crossstitch.AppDependencies
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Work
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import gallery.WorkAdapter
import net.mikaelzero.mojito.ui.ImageMojitoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * My works: a work saved by the game shows in the list and continues in the game; then the rules
 * of the list (delete from the item menu, finished works apart from works in progress).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyWorkTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved on each access, so it always belongs to the current test's application.
     */
    private val repository get() = ((app as KnittingApp).get() as AppDependencies).workRepository.get()

    private fun picture(name: String): String {
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        // The left half is red and the right half blue, so the picture has exactly two colours.
        for (y in 0 until 120) for (x in 0 until 120) bitmap.setPixel(x, y, if (x < 60) Color.RED else Color.BLUE)
        val file = File(app.filesDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "file://" + file.absolutePath
    }

    // A work as the game stores it, saved off the main thread as the game does.
    private fun saveWork(path: String, finished: Boolean, width: Int = 120, height: Int = 120, colors: Int = 2): Int {
        // Named from the path's hash, so each picture gets its own file; it must exist so the
        // delete test can see it removed.
        val knitting = File(app.filesDir, "work_${path.hashCode()}.jpg").apply { writeBytes(byteArrayOf(1)) }
        val work = Work(picPath = path, knittingPath = knitting.absolutePath, finished = finished,
            createTime = System.currentTimeMillis(), modifyTime = System.currentTimeMillis(),
            width = width, height = height, colorCount = colors)
        // Written inside the thread and read after join(), which makes the write visible here; if
        // the lookup throws, the exception stays in that thread and -1 is returned.
        var wid = -1
        val thread = Thread {
            repository.saveWork(work, null, false)
            wid = repository.findBySrcPath(path)!!.wid!!
        }
        thread.start()
        thread.join()
        return wid
    }

    private fun openMyWorks(finished: Boolean): Pair<MyWorkActivity, RecyclerView> {
        // false opens the list of works in progress, true the finished list.
        val intent = Intent(app, MyWorkActivity::class.java).putExtra("finish", finished)
        val activity = Robolectric.buildActivity(MyWorkActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.imgList)
        return activity to list
    }

    // The works the list shows (the database outlives a test, so other tests' works may be there).
    private fun wids(list: RecyclerView): List<Int?> {
        shadowOf(Looper.getMainLooper()).idle()
        // A work without a wid maps to null, which never equals an Int a test searches for.
        return (list.adapter as? WorkAdapter)?.currentList?.map { it.wid } ?: emptyList()
    }

    // The item of work [wid], once the list shows it.
    private fun itemOf(list: RecyclerView, wid: Int): View {
        // wids() idles the looper on each call, so every poll also runs pending list updates.
        waitFor("work $wid in the list") { wid in wids(list) && list.findViewHolderForAdapterPosition(wids(list).indexOf(wid)) != null }
        return list.findViewHolderForAdapterPosition(wids(list).indexOf(wid))!!.itemView
    }

    @Test
    fun savedWorkShowsAndContinues() {
        // The game saves the work it opens.
        val path = picture("two.png")
        val game = Robolectric.buildActivity(KnittingActivity::class.java,
            Intent(app, KnittingActivity::class.java).putExtra("imgPath", path).putExtra("new", true)).setup().get()
        waitFor("the level dialog") { game.supportFragmentManager.findFragmentByTag("GameLevelDialog") != null }
        val dialog = game.supportFragmentManager.findFragmentByTag("GameLevelDialog") as GameModeDialogFragment
        // The level buttons are inside the DialogFragment's own dialog, not the activity's layout.
        val levels = dialog.dialog!!.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the levels") { levels.findViewHolderForAdapterPosition(0) != null }
        (levels.findViewHolderForAdapterPosition(0) as GameModeViewHolder).binding.button.performClick()
        // A workId of null or -1 means the game has not saved the work yet.
        waitFor("the saved work") { game.viewModel.workId.let { it != null && it != -1 } }
        val wid = game.viewModel.workId!!

        val (activity, list) = openMyWorks(false)
        // A tap on the row itself continues the work: the started intent carries both the wid and
        // the picture's path.
        itemOf(list, wid).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(KnittingActivity::class.java.name, next.component!!.className)
        assertEquals(wid, next.getIntExtra("wid", -1))
        assertEquals(path, next.getStringExtra("imgPath"))
    }

    private fun findWork(wid: Int): Work? {
        var work: Work? = null
        // The read runs on a worker thread, and join() waits for it; null means no row has that
        // wid.
        Thread { work = repository.findWork(wid) }.apply { start(); join() }
        return work
    }

    // Picks the item at [position] of the popup menu shown last.
    private fun pickFromPopup(position: Int) {
        // Uses the most recently shown popup, so each call must follow the click that opened the
        // menu.
        val popup = shadowOf(app).latestPopupWindow
        fun find(view: View): ListView? = view as? ListView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val menu = find(popup.contentView)!!
        // The item id comes from the menu's own adapter, so the click reports the id that position
        // really has.
        menu.performItemClick(null, position, menu.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deleteFromTheItemMenuRemovesTheWork() {
        val wid = saveWork(picture("a.png"), false)
        // The path comes from the stored row, so the file checked later is the one the repository
        // recorded.
        val knitting = File(findWork(wid)!!.knittingPath!!)
        val (_, list) = openMyWorks(false)

        // More -> the item menu (continue, new, delete) -> delete -> the confirmation.
        itemOf(list, wid).findViewById<View>(R.id.workMore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pickFromPopup(2)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("the work to leave the list") { wid !in wids(list) }
        // Both the row and its knitting file must be gone once the work has left the list.
        assertNull(findWork(wid))
        assertFalse(knitting.exists())
    }

    @Test
    fun itemMenuContinuesOrStartsAnew() {
        val path = picture("b.png")
        val wid = saveWork(path, false)
        val (activity, list) = openMyWorks(false)
        // One view serves both clicks; each click opens a new popup, and pickFromPopup reads the
        // newest one.
        val more = itemOf(list, wid).findViewById<View>(R.id.workMore)

        more.performClick()
        pickFromPopup(0)
        val resume = shadowOf(activity).nextStartedActivity
        assertEquals(KnittingActivity::class.java.name, resume.component!!.className)
        // Continuing reuses the saved work by its wid.
        assertEquals(wid, resume.getIntExtra("wid", -1))

        more.performClick()
        pickFromPopup(1)
        val anew = shadowOf(activity).nextStartedActivity
        assertEquals(path, anew.getStringExtra("imgPath"))
        // Starting anew passes the picture with new=true and no wid, so a fresh work is made
        // instead of the old one being reopened.
        assertTrue(anew.getBooleanExtra("new", false))
        assertFalse(anew.hasExtra("wid"))
    }

    @Test
    fun aFinishedWorkContinuedOffersItsShareDialog() {
        // Saved as finished, so continuing it should lead to the share dialog instead of play.
        val wid = saveWork(picture("shared.png"), true)
        val (activity, list) = openMyWorks(false)
        itemOf(list, wid).findViewById<View>(R.id.workMore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pickFromPopup(0)
        val game = Robolectric.buildActivity(KnittingActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the share dialog") { game.supportFragmentManager.findFragmentByTag("ShareWorkDialog") != null }
        // The game is also paused while the share dialog is open.
        assertTrue(game.viewModel.isPaused)
    }

    @Test
    fun finishedWorksShowOnlyOnTheFinishedListAndOpenInTheViewer() {
        // Uses saveWork's defaults, 120 x 120 with 2 colours, which show as L1.
        val done = saveWork(picture("done.png"), true)
        val going = saveWork(picture("going.png"), false, 180, 150, 40)

        // Both show in My works, with the level of their size and colours (180x150, 40 colours: L5).
        val (_, created) = openMyWorks(false)
        assertEquals("L1", itemOf(created, done).findViewById<TextView>(R.id.workLevel).text.toString())
        assertEquals("L5", itemOf(created, going).findViewById<TextView>(R.id.workLevel).text.toString())

        val (finishedActivity, finished) = openMyWorks(true)
        itemOf(finished, done).performClick()
        // Checked after itemOf() has waited for the finished list, so the absence of the
        // unfinished work is not an unsettled list.
        assertFalse(going in wids(finished))
        // A finished work opens in the image viewer, not in the game.
        assertEquals(ImageMojitoActivity::class.java.name, shadowOf(finishedActivity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeTabPagesCreatedAndFinishedWorks() {
        val done = saveWork(picture("tab.png"), true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting this bottom-navigation item brings up the works pager with its tab row.
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.hardLevels
        shadowOf(Looper.getMainLooper()).idle()
        // The activity's tab row names the pager's two pages; the second lists the finished works.
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("My works", "Finished"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        val host = home.supportFragmentManager.findFragmentById(R.id.hostFragment)!!
        val pager = host.childFragmentManager.primaryNavigationFragment as MyWorkPagerFragment
        // The page is found by its tag f1; its view exists only after the pager has created that
        // page.
        waitFor("the finished page") { pager.childFragmentManager.findFragmentByTag("f1")?.view != null }
        val list = pager.childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<RecyclerView>(R.id.imgList)
        itemOf(list, done)

        // Another tab: the pages' views go, and the window's next layout pass runs without them.
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.homeFragment
        shadowOf(Looper.getMainLooper()).idle()
        home.window.decorView.requestLayout()
        // There is no assertion here: the test fails only if this layout pass or the tab switch
        // throws.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rotatingMyWorksKeepsOneList() {
        val intent = Intent(app, MyWorkActivity::class.java).putExtra("finish", false)
        val controller = Robolectric.buildActivity(MyWorkActivity::class.java, intent).setup()
        // recreate() goes through the restore path, where the activity could otherwise add a
        // second fragment on top of the restored one.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.fragment_container }
        // Exactly one fragment may sit in the container, and it must be the list fragment.
        assertEquals(1, fragments.size)
        assertTrue(fragments[0] is MyWorkFragment)
    }
}
