/*
 * Opens pictures in KnittingActivity through KnittingScreen's helpers, puts stored values such as
 * beans and clears in place with setState, and reaches each dialog by its fragment tag. The checks
 * read the board's edit, error and protect arrays, the view model's progress, gameState, clears
 * and points, and the stored values read back through state. The tests that pay first wait for
 * gameState to show the balance that was put in, before any dialog button is clicked. freshInstall
 * runs around every test, so VIP, ads and the database start empty.
 */
package com.dradenex.coloring.crossstitch

import android.view.View
import android.widget.TextView
import app.dialog.BeanPurchaseDialogFragment
import app.dialog.BeansDialogFragment
import app.dialog.GameModeDialogFragment
import app.dialog.KnittingUnlockDialog
import app.dialog.PurchaseBeansDialogFragment
import app.dialog.SettingsDialogFragment
import com.dradenex.coloring.crossstitch.KnittingScreen.choose
import com.dradenex.coloring.crossstitch.KnittingScreen.colorOf
import com.dradenex.coloring.crossstitch.KnittingScreen.intent
import com.dradenex.coloring.crossstitch.KnittingScreen.leave
import com.dradenex.coloring.crossstitch.KnittingScreen.menu
import com.dradenex.coloring.crossstitch.KnittingScreen.open
import com.dradenex.coloring.crossstitch.KnittingScreen.openNew
import com.dradenex.coloring.crossstitch.KnittingScreen.picturePath
import com.dradenex.coloring.crossstitch.KnittingScreen.select
import com.dradenex.coloring.crossstitch.KnittingScreen.setState
import com.dradenex.coloring.crossstitch.KnittingScreen.state
import com.dradenex.coloring.crossstitch.KnittingScreen.tapCell
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.KnittingScreen.waitForFragment
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import prefs.PrefUtils
import java.io.File

/**
 * The game screen's dialogs: power-ups paid with beans, the bean shop when beans are short, the
 * settings and the help; then their prices, the free unpicks and what only VIPs get.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KnittingDialogsTest {

    /**
     * Each test starts as a fresh install: no VIP, no beans, no stored works.
     */
    @Before
    fun setUp() = freshInstall()

    /**
     * Resets afterwards, so no VIP flag or purchase leaks into the next test.
     */
    @After
    fun tearDown() = freshInstall()

    // A wrong stitch in the top left corner (the red quarter, stitched green).
    private fun wrongStitch(activity: KnittingActivity) {
        // Selects the thread of cell (119, 0) and taps cell (0, 0), which needs another thread;
        // the wrong stitch still counts 1 in progress.
        val view = activity.binding.knittingView
        select(activity, colorOf(view, 119, 0))
        tapCell(view, 0, 0)
        assertEquals(1, activity.viewModel.progress.value)
    }

    /**
     * Finds a view inside the fragment's shown Dialog; the !! fails if the dialog hasn't been
     * created yet.
     */
    private fun dialogView(dialog: DialogFragment, id: Int): View = dialog.dialog!!.findViewById(id)

    @Test
    fun unpickTakesOutTheWrongStitchesForItsPrice() {
        val activity = openNew(picturePath())
        setState(activity, "beans", 100)
        wrongStitch(activity)

        // The unpick menu item opens the dialog tagged UnpickDialog.
        menu(activity, R.id.menu_unpick)
        val dialog = waitForFragment(activity, "UnpickDialog") as BeanPurchaseDialogFragment
        // The dialog charges against gameState, so it must hold the 100 beans before the click.
        waitFor("the balance") { activity.viewModel.gameState.value == 100 }
        // Unpicking costs 25 beans.
        assertEquals("25", dialog.binding!!.costButton.text.toString())
        dialog.binding!!.costButton.performClick()

        // The wrong stitch at index 0 is marked -1 once unpicked, and progress goes back to 0.
        assertEquals(-1, activity.binding.knittingView.errorPixels[0].toInt())
        assertEquals(0, activity.viewModel.progress.value)
        // 100 - 25 = 75 beans stored.
        waitFor("the charge") { state(activity, "beans") == 75 }
    }

    @Test
    fun tooFewBeansOffersTheShop() {
        val activity = openNew(picturePath())
        val view = activity.binding.knittingView
        val green = colorOf(view, 119, 0)
        select(activity, green)
        activity.binding.paintButton.performClick()
        val dialog = waitForFragment(activity, "PaintingThreadDialog") as KnittingUnlockDialog
        dialog.binding!!.costText.performClick()

        // The shop opens in place of a charge, flagged NotEnoughBeans.
        val shop = waitForFragment(activity, "PurchaseBeansDialog")
        assertTrue(shop.requireArguments().getBoolean("NotEnoughBeans"))
        // The green thread isn't painted, no cell is stitched, and no beans entry was ever stored,
        // so state reads null.
        assertFalse(activity.viewModel.gameStateLive.value!!.paintedIndices[green])
        assertEquals(0, view.editPixels.count { it })
        assertNull(state(activity, "beans"))
    }

    @Test
    fun hidingTheCounterPersistsAndHidesIt() {
        val path = picturePath()
        val activity = openNew(path)
        val view = activity.binding.knittingView
        // Zooming to the medium level is what brings the banner drawable up on the board.
        view.zoomTo(view.mediumZoomValue, 0f, 0f)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.bannerDrawable != null)

        menu(activity, R.id.menu_knitting_settings)
        val settings = waitForFragment(activity, "SettingsDialog") as SettingsDialogFragment
        // The stored switches are put in first (sound is on by default).
        waitFor("the stored settings") { settings.binding!!.soundEffectSwitch.isChecked }
        settings.binding!!.hideBlueButtonSwitch.isChecked = true
        // Waits for both the stored hide_blue_btn flag and activity.busy before checking the
        // board.
        waitFor("the setting") { PrefUtils.getBoolean(activity, "hide_blue_btn", false) && activity.busy }
        assertNull(view.bannerDrawable)
        // Selecting thread 1 doesn't bring the banner back.
        select(activity, 1)
        assertNull(view.bannerDrawable)

        // The game is left, then reopened on the same picture with the saved work id.
        leave(activity)
        val again = open(intent(path).putExtra("wid", activity.viewModel.workId!!))
        val board = again.binding.knittingView
        // The resumed board is ready once it has edit pixels and the activity is busy.
        waitFor("the resumed pattern") { board.editPixels.isNotEmpty() && again.busy }
        board.zoomTo(board.mediumZoomValue, 0f, 0f)
        shadowOf(Looper.getMainLooper()).idle()
        // The stored setting still hides the banner after zooming on the reopened board.
        assertNull(board.bannerDrawable)
    }

    @Test
    fun helpComesWithTheFirstBoardAndFromTheMenu() {
        val first = openNew(picturePath())
        // The first new board shows the help by itself and records had_show_help.
        waitForFragment(first, "HelpDialog")
        assertTrue(PrefUtils.getBoolean(first, "had_show_help", false))

        val second = openNew(picturePath())
        // With had_show_help stored, a second new board doesn't show it; the menu still does.
        assertNull(second.supportFragmentManager.findFragmentByTag("HelpDialog"))
        menu(second, R.id.menu_help)
        waitForFragment(second, "HelpDialog")
    }

    @Test
    fun protectAndPaintCostTheirPrices() {
        val activity = openNew(picturePath())
        val view = activity.binding.knittingView
        setState(activity, "beans", 200)
        // Cell (0, 0) lies in the red quarter and cell (119, 0) in the green one.
        val red = colorOf(view, 0, 0)
        val green = colorOf(view, 119, 0)

        // Protect a thread: 50 beans; its thread then makes no wrong stitches.
        select(activity, red)
        activity.binding.protectButton.performClick()
        val protect = waitForFragment(activity, "ProtectThreadDialog") as PurchaseBeansDialogFragment
        // The protect dialog must see the 200 beans before it charges.
        waitFor("the balance") { activity.viewModel.gameState.value == 200 }
        // The max_text view is the control that pays for the protection.
        dialogView(protect, R.id.max_text).performClick()
        // 200 - 50 = 150 beans stored.
        waitFor("the protect charge") { state(activity, "beans") == 150 }
        assertTrue(view.protectColorIdxs[red])
        // With red selected, tapping (119, 0) would be a wrong stitch; red is protected, so no
        // stitch is made and progress stays 0.
        tapCell(view, 119, 0)
        assertEquals(0, activity.viewModel.progress.value)

        // Paint a thread: 80 beans; all its cells are stitched.
        select(activity, green)
        activity.binding.paintButton.performClick()
        val paint = waitForFragment(activity, "PaintingThreadDialog") as KnittingUnlockDialog
        // Painting a thread costs 80 beans.
        assertEquals("80", paint.binding!!.costText.text.toString())
        // The paint dialog must see the 150 beans left before it charges.
        waitFor("the balance") { activity.viewModel.gameState.value == 150 }
        paint.binding!!.costText.performClick()
        // 150 - 80 = 70 beans stored.
        waitFor("the paint charge") { state(activity, "beans") == 70 }
        // The whole green quarter, 60 x 60 = 3600 cells, is stitched, index 119 among them.
        assertEquals(60 * 60, view.editPixels.count { it })
        assertTrue(view.editPixels[119])
    }

    @Test
    fun aFreeUnpickIsUsedBeforeBeans() {
        val activity = openNew(picturePath())
        // One free unpick is stored and no beans.
        setState(activity, "clears", 1)
        wrongStitch(activity)

        menu(activity, R.id.menu_unpick)
        val dialog = waitForFragment(activity, "UnpickDialog") as BeanPurchaseDialogFragment
        // The free count shows only once the dialog has read the stored clears.
        waitFor("the free unpick") { dialog.binding!!.countText.visibility == View.VISIBLE }
        dialog.binding!!.countText.performClick()
        // The free unpick takes out the wrong stitch as the paid one does.
        assertEquals(-1, activity.binding.knittingView.errorPixels[0].toInt())
        // The next dialog reads the count from the view model, which follows the database.
        waitFor("the free unpick used") { state(activity, "clears") == 0 && activity.viewModel.clears.value == 0 }
        // No beans were charged, so none were ever stored.
        assertNull(state(activity, "beans"))

        // None left: the dialog offers the ad instead.
        wrongStitch(activity)
        menu(activity, R.id.menu_unpick)
        // The first dialog may still be attached while it goes.
        waitFor("a new unpick dialog") { activity.supportFragmentManager.findFragmentByTag("UnpickDialog").let { it != null && it !== dialog } }
        val next = activity.supportFragmentManager.findFragmentByTag("UnpickDialog") as BeanPurchaseDialogFragment
        // With no free unpick left, the dialog offers its action button and hides the count.
        waitFor("the ad offer") { next.binding!!.actionButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, next.binding!!.countText.visibility)
    }

    @Test
    fun autoPanIsFreeOnceThenForVipsOrAfterAnAd() {
        val activity = openNew(picturePath())
        // Each call clicks the ad-free button and waits for the dialog tagged PanCanvasModeDialog.
        fun panDialog(): BeansDialogFragment {
            activity.binding.btnAdFree.performClick()
            return waitForFragment(activity, "PanCanvasModeDialog") as BeansDialogFragment
        }
        // The one free pass.
        val first = panDialog()
        // The free pass shows as autoPanEnabled before it is used.
        waitFor("the free pass") { first.autoPanEnabled }
        // cardOne turns auto pan on: points becomes 1.
        first.binding!!.cardOne.performClick()
        assertEquals(1, activity.viewModel.points)
        // Using the pass stores never_use_auto_pan_canvas as false, so it can't be used twice.
        waitFor("the pass used") { !PrefUtils.getBoolean(activity, "never_use_auto_pan_canvas", true) }
        // cardZero turns auto pan off again: points is 0.
        panDialog().binding!!.cardZero.performClick()
        assertEquals(0, activity.viewModel.points)

        // No pass, no VIP and no rewarded ad: auto pan stays off.
        val second = panDialog()
        // Removing the rewarded ad leaves no pass, no VIP and no ad, so cardOne only shows the
        // toast.
        KnittingApp.instance.rewardedAd = null
        second.binding!!.cardOne.performClick()
        assertEquals(0, activity.viewModel.points)
        assertEquals(activity.getString(R.string.unlock_by_watching), ShadowToast.getTextOfLatestToast())
        // As VIP, the same card turns auto pan on with no ad.
        KnittingApp.isVip = true
        second.binding!!.cardOne.performClick()
        assertEquals(1, activity.viewModel.points)
    }

    @Test
    fun theHintComesOnTheBoardAfterTheRewardedAd() {
        // A white picture with a red corner of 25 x 25 cells.
        val pixels = IntArray(120 * 120) { if (it % 120 < 25 && it / 120 < 25) Color.RED else Color.WHITE }
        val file = File(RuntimeEnvironment.getApplication().filesDir, "corner.png")
        file.outputStream().use { Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = openNew("file://" + file.absolutePath)
        val view = activity.binding.knittingView
        // The red thread painted: the first 500 stitches bring the hint's snackbar.
        val red = colorOf(view, 0, 0)
        // Marking only the red thread as painted stitches all 625 red cells.
        view.paintingColorIdxs = BooleanArray(KnittingView.MAX_COLORS) { it == red }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(25 * 25, view.editPixels.count { it })
        // One band of 500 stitches of 120 x 120 is 3 %.
        assertEquals("3% of the picture is stitched. Get a hint?", activity.findViewById<TextView>(R.id.snackbar_text).text.toString())

        // Not a VIP: its Detail action shows the rewarded ad, and the hint comes with the reward.
        waitFor("a rewarded ad") { KnittingApp.instance.isRewardedAdReady }
        // The snackbar's action starts the rewarded ad.
        activity.findViewById<View>(R.id.snackbar_action).performClick()
        // The hint isn't on the board until the reward is delivered.
        assertEquals(25 * 25, view.editPixels.count { it })
        shadowOf(Looper.getMainLooper()).idle()
        // The reward, run on the looper, adds 60 hint stitches: 625 + 60 = 685.
        assertEquals(25 * 25 + 60, view.editPixels.count { it })
    }

    @Test
    fun aLockedLevelIsPlayedAfterTheRewardedAd() {
        val activity = open(intent(picturePath()).putExtra("new", true))
        // A new work opens the level picker first.
        val dialog = waitForFragment(activity, "GameLevelDialog") as GameModeDialogFragment
        // Levels 2 to 5 and 7 open with a rewarded ad for a player who isn't VIP; level 4 is 160 wide.
        waitFor("a rewarded ad") { KnittingApp.instance.isRewardedAdReady }
        // Tab 1 lists the levels of the second kind; its first one is chosen.
        dialog.binding!!.tabs.getTabAt(1)!!.select()
        choose(dialog, 0)
        // The ad was shown; its reward played the level and closed the picker.
        assertTrue(dialog.rewarded)
        // The picker is gone and the pattern loads at the level's 160-cell width.
        assertNull(activity.supportFragmentManager.findFragmentByTag("GameLevelDialog"))
        waitFor("the pattern") { activity.binding.knittingView.src != null }
        assertEquals(160, activity.binding.knittingView.src!!.width)
    }

    @Test
    fun largeLevelsAreForVipsOnly() {
        val activity = open(intent(picturePath()).putExtra("new", true))
        val dialog = waitForFragment(activity, "GameLevelDialog") as GameModeDialogFragment
        dialog.binding!!.tabs.getTabAt(1)!!.select()
        // Index 2 on tab 1 is a VIP-only level.
        choose(dialog, 2)
        // A VIP-only level takes a player who isn't VIP to the subscription.
        assertEquals(SubscribeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Nothing is loaded; the subscription screen was started instead.
        assertNull(activity.binding.knittingView.src)

        KnittingApp.isVip = true
        // With isVip now set, tab 0 then tab 1 selects the second tab again before the same level
        // is chosen.
        dialog.binding!!.tabs.getTabAt(0)!!.select()
        dialog.binding!!.tabs.getTabAt(1)!!.select()
        choose(dialog, 2)
        waitFor("the pattern") { activity.binding.knittingView.src != null }
        // As VIP the level plays at its 160-cell width.
        assertEquals(160, activity.binding.knittingView.src!!.width)
    }
}
