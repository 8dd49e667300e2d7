package com.dradenex.coloring.crossstitch.ui.gallery

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PictureUnlockDialog
import app.gallery.CategoryViewHolder
import app.gallery.GroupAdapter
import app.gallery.PictureViewHolder
import app.gallery.PictureCellViewHolder
import app.gallery.UnlockGroupDialogFragment
import app.home.HomeAdapter
import app.home.ThumbnailListViewHolder
import com.dradenex.coloring.crossstitch.AppDependencies
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.freshInstall
import com.dradenex.coloring.crossstitch.activity.CategoryActivity
import com.dradenex.coloring.crossstitch.model.Category
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The catalogue: from the home screen a seeded group's pictures open in the game; then the locks
 * of groups and pictures and the bean price checks that lift them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CatalogueTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val states get() = ((app as KnittingApp).get() as AppDependencies).gameStateRepository.get().gameStateDao

    // The unlocked pictures are kept in a static, which outlives one test's application.
    @Before
    fun noUnlockedPictures() {
        KnittingApp.pendingRemovals.clear()
        freshInstall()
    }

    private fun state(key: String): Int? = runBlocking { withContext(Dispatchers.IO) { states.getGameState(key)?.value } }
    private fun setState(key: String, value: Int) = runBlocking { withContext(Dispatchers.IO) { states.saveState(value, key) } }

    private fun home(): Pair<HomeActivity, NavHostFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return home to home.supportFragmentManager.findFragmentById(R.id.hostFragment) as NavHostFragment
    }

    // The holder at [position] of [list], scrolled into view.
    private fun holder(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        waitFor("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    // The group list of the bottom bar's "categories" tab, and the row of group [name] tapped.
    private fun openGroupFromHome(name: String): Pair<HomeActivity, PictureListActivity> {
        val (home, host) = home()
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.categories
        shadowOf(Looper.getMainLooper()).idle()
        val groups = (host.childFragmentManager.primaryNavigationFragment as CategoryFragment)
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the groups") { (groups.adapter as? GroupAdapter)?.currentList?.any { it.name == name } == true }
        val at = (groups.adapter as GroupAdapter).currentList.indexOfFirst { it.name == name }
        (holder(groups, at) as CategoryViewHolder).binding.centerCropAction.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(PictureListActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(PictureListActivity::class.java, intent).setup().get()
        // The reveal grows the list out of the tapped card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        waitFor("the reveal") { !list.interceptTouches && list.binding.pictureList.alpha == 1f }
        return home to list
    }

    private fun tapPicture(list: PictureListActivity, position: Int) {
        (holder(list.binding.pictureList, position) as PictureViewHolder).binding.root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : DialogFragment> dialog(manager: FragmentManager, tag: String): T {
        waitFor("the dialog $tag") { manager.findFragmentByTag(tag) != null }
        @Suppress("UNCHECKED_CAST") return manager.findFragmentByTag(tag) as T
    }

    // The dialog shows this balance and takes a tap on its bean button.
    private fun PictureUnlockDialog.ready(balance: String) =
        binding?.beanCountText?.text?.toString() == balance && binding!!.beanCount.hasOnClickListeners()

    private fun assertGame(intent: Intent?, asset: String) {
        assertEquals(KnittingActivity::class.java.name, intent?.component?.className)
        assertEquals("file:///android_asset/$asset", intent!!.getStringExtra("imgPath"))
    }

    @Test
    fun seededGroupPicturesOpenTheGame() {
        val (_, list) = openGroupFromHome("Pets")
        assertEquals(View.VISIBLE, list.binding.appBar.visibility)
        assertEquals(4, list.binding.pictureList.adapter!!.itemCount)
        // A free group: no unlock bar, and a tap starts a new pattern of the picture.
        assertEquals(View.GONE, list.binding.infoBar.visibility)
        tapPicture(list, 0)
        val intent = shadowOf(list).nextStartedActivity
        assertGame(intent, "editor/editor01.jpg")
        assertTrue(intent.getBooleanExtra("new", false))
        val game = Robolectric.buildActivity(KnittingActivity::class.java, intent).setup().get()
        waitFor("the level dialog") { game.supportFragmentManager.findFragmentByTag("GameLevelDialog") != null }

        // Back plays the reveal in reverse, then closes the list.
        list.finish()
        assertFalse(list.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(list.isFinishing)
    }

    @Test
    fun theAccountMenuListsUnlockedGroupsThatOpen() {
        setState("group_200", 1)
        val (home, host) = home()
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.settingsFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The bottom bar stays on each of its own tabs.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bottom_nav).visibility)
        val account = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        account.binding!!.navigationView.menu.performIdentifierAction(R.id.menu_games, 0)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(9999, intent.getIntExtra("cid", 0))
        val screen = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val groups = screen.viewBinding.recycler
        waitFor("the unlocked group") { (groups.adapter as GroupAdapter).currentList.map { it.id } == listOf(200) }
        waitFor("the native ad") { screen.viewBinding.templateView.visibility == View.VISIBLE }
        (holder(groups, 0) as CategoryViewHolder).binding.centerCropAction.performClick()
        assertEquals(200, shadowOf(screen).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun lockedGroupUnlocksWithItsPriceInBeans() {
        setState("beans", 299)
        val (home, list) = openGroupFromHome("Garden")
        // Locked: the unlock bar shows the price, and a picture offers the unlock dialog instead of the game.
        assertEquals(View.VISIBLE, list.binding.infoBar.visibility)
        assertEquals("300", list.binding.priceText.text.toString())
        tapPicture(list, 0)
        assertNull(shadowOf(list).nextStartedActivity)
        var unlock = dialog<UnlockGroupDialogFragment>(list.supportFragmentManager, "UnlockGroupDialog")
        waitFor("the unlock button") { unlock.binding!!.btUnlock.visibility == View.VISIBLE }

        // One bean short: the bean shop opens and nothing is spent.
        unlock.binding!!.btUnlock.performClick()
        val shop = dialog<DialogFragment>(list.supportFragmentManager, "PurchaseBeansDialog")
        assertTrue(shop.requireArguments().getBoolean("NotEnoughBeans"))
        shop.dismiss()
        assertEquals(299, state("beans"))

        // Enough beans: the price is spent and the group unlocks; its pictures then open.
        setState("beans", 300)
        list.binding.actionButton.performClick()
        waitFor("a new unlock dialog") { (list.supportFragmentManager.findFragmentByTag("UnlockGroupDialog") as? UnlockGroupDialogFragment)?.let { it !== unlock && it.dialog?.isShowing == true } == true }
        unlock = dialog(list.supportFragmentManager, "UnlockGroupDialog")
        waitFor("the balance") { unlock.viewModel.unlockStatus.value == 300 }
        unlock.binding!!.btUnlock.performClick()
        waitFor("the unlock") { state("group_200") == 1 && list.isUnlocked }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, list.binding.infoBar.visibility)
        assertEquals(0, state("beans"))
        tapPicture(list, 1)
        assertGame(shadowOf(list).nextStartedActivity, "editor/garden02.jpg")

        // The group list shows the group without its price now.
        val groups = home.supportFragmentManager.findFragmentById(R.id.hostFragment)!!.childFragmentManager
            .primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val at = (groups.adapter as GroupAdapter).currentList.indexOfFirst { it.id == 200 }
        waitFor("the unlocked row") { (holder(groups, at) as CategoryViewHolder).binding.groupItemAction.visibility == View.GONE }
    }

    @Test
    fun homeFeedPicturesLockedAndUnlocked() {
        setState("pic_7004", 1)
        setState("beans", 499)
        val (home, host) = home()
        val fragment = host.childFragmentManager.primaryNavigationFragment as HomeFragment
        val feed = fragment.binding.recyclerView
        waitFor("the feed") { ((feed.adapter as? HomeAdapter)?.currentList?.size ?: 0) > 2 }
        val rows = (feed.adapter as HomeAdapter).currentList
        // The catalogue's pictures head the feed as the carousel and the grid; the house ad is a row.
        assertEquals(listOf(-1, -2), rows.take(2).map { it.id })
        // A tap there opens the game at once, so they hold only the free cross-stitch pictures: not
        // the priced one (102), the locked Garden group's or the colouring one.
        assertEquals(setOf(100, 101, 103), rows[0].pictures!!.map { it.id }.toSet())
        assertEquals(rows[0].pictures, rows[1].pictures)
        assertTrue(rows.any { it.id == -3 })

        // A grid picture starts a new pattern.
        val grid = (holder(feed, 1) as ThumbnailListViewHolder).binding.recyclerView
        holder(grid, 0).itemView.performClick()
        val picture = rows[1].pictures!![0]
        assertGame(shadowOf(home).nextStartedActivity, picture.src)

        // The cross-stitch row: free and unlocked pictures open, a priced one asks for beans.
        val at = rows.indexOfFirst { it.id == Category.CROSS_STITCH }
        val row = (holder(feed, at) as app.home.CategoryViewHolder).binding.pictureList
        fun tap(position: Int) {
            (holder(row, position) as PictureCellViewHolder).binding.img.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap(0)
        assertGame(shadowOf(home).nextStartedActivity, "editor/editor01.jpg")
        tap(3)
        assertGame(shadowOf(home).nextStartedActivity, "editor/editor04.jpg")

        tap(2)
        assertNull(shadowOf(home).nextStartedActivity)
        var unlock = dialog<PictureUnlockDialog>(fragment.childFragmentManager, "ImportDialog")
        waitFor("the balance") { unlock.ready("499") }
        unlock.binding!!.beanCount.performClick()
        dialog<DialogFragment>(home.supportFragmentManager, "PurchaseBeansDialog").dismiss()
        assertEquals(499, state("beans"))
        assertNull(shadowOf(home).nextStartedActivity)

        setState("beans", 500)
        tap(2)
        waitFor("a new unlock dialog") { (fragment.childFragmentManager.findFragmentByTag("ImportDialog") as? PictureUnlockDialog)?.let { it !== unlock } == true }
        unlock = dialog(fragment.childFragmentManager, "ImportDialog")
        waitFor("the balance") { unlock.ready("500") }
        unlock.binding!!.beanCount.performClick()
        assertGame(shadowOf(home).nextStartedActivity, "editor/editor03.jpg")
        waitFor("the spent beans") { state("beans") == 0 && state("pic_7003") == 1 }

        // "More" opens the category's own screen with all its pictures.
        (holder(feed, at) as app.home.CategoryViewHolder).binding.moreButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.categoryFragment, host.navController.currentDestination!!.id)
        val pictures = (host.childFragmentManager.primaryNavigationFragment as CategoryPicturesFragment).binding!!.recyclerView
        waitFor("the category's pictures") { (pictures.adapter as? app.gallery.PictureAdapter)?.currentList?.size == 54 }
    }
}
