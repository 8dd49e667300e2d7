/*
 * Drives the imported-pictures screen under Robolectric. open() builds LocalPicturesActivity and
 * returns its list. importPicture() clicks the add button, answers the chooser with a file it just
 * wrote and lets the crop screen produce the result, and itemOf() waits for a bound row with the
 * returned src. The first test credits beans, unlocks the new picture through its dialog and
 * follows the started intent into KnittingActivity; the second deletes through the item's popup
 * and its confirmation. Both compare the list with stored(), which reads the picture table from
 * the repository.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.data.PictureItem
import app.dialog.PictureUnlockDialog
import com.dradenex.coloring.crossstitch.AppDependencies
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * Imported pictures: an image picked and cropped becomes a locked picture of the list, which,
 * once unlocked, opens in the game as a new pattern; then deleting one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserPicturesTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The casts require the application to be a KnittingApp whose get() returns AppDependencies;
     * anything else throws ClassCastException.
     */
    private val dependencies get() = (app as KnittingApp).get() as AppDependencies

    /**
     * first() takes one snapshot of the table's flow and returns, so runBlocking does not keep
     * collecting.
     */
    private fun stored(): List<PictureItem> = runBlocking { dependencies.userRepository.get().pictureDao.getAll().first() }

    private fun pictures(list: RecyclerView): List<PictureItem> {
        // Runs posted main-thread work first, so currentList includes submissions already
        // delivered to the looper; with no WorkAdapter set, the result is empty.
        shadowOf(Looper.getMainLooper()).idle()
        return (list.adapter as? app.gallery.WorkAdapter)?.currentList ?: emptyList()
    }

    // The item of picture [src], once the list shows it.
    private fun itemOf(list: RecyclerView, src: String): View {
        // Both checks are needed: a picture can be in currentList before the RecyclerView has laid
        // it out, and until then findViewHolderForAdapterPosition returns null.
        waitFor("$src in the list") {
            val at = pictures(list).indexOfFirst { it.src == src }
            at >= 0 && list.findViewHolderForAdapterPosition(at) != null
        }
        // The index is looked up again after the wait, because the list may have changed while
        // waitFor idled the looper.
        return list.findViewHolderForAdapterPosition(pictures(list).indexOfFirst { it.src == src })!!.itemView
    }

    private fun open(): Pair<LocalPicturesActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(LocalPicturesActivity::class.java,
            Intent(app, LocalPicturesActivity::class.java)).setup().get()
        return activity to activity.findViewById(R.id.recyclerView)
    }

    // Picks an image with the picker the add button starts, and crops it; returns the stored src.
    private fun importPicture(activity: LocalPicturesActivity): String {
        // A small solid image; the nanoTime suffix gives each call its own file in the cache
        // directory.
        val bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val picked = File(app.cacheDir, "picked_${System.nanoTime()}.png")
        picked.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.findViewById<View>(R.id.actionButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The picked file's uri goes back as the chooser's OK result, as if the user had chosen
        // it.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The crop screen (request 69) writes the cropped image and hands its uri back.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // UCropActivity runs with the intent the app built, so it does the actual crop and sets
        // its own result, which the next lines check and forward.
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        val result = shadowOf(cropScreen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(activity).receiveResult(crop.intent, result.resultCode, result.resultIntent)
        // The crop's output uri, as a string, is the src the tests look for in the list and in the
        // database.
        return UCrop.getOutput(result.resultIntent).toString()
    }

    @Test
    fun importedImageBecomesAStitchablePicture() {
        // Credits the beans before the unlock so that it can be paid.
        runBlocking { dependencies.gameStateRepository.get().addBeans(500, 0) }
        val (activity, list) = open()
        val src = importPicture(activity)

        // A new picture is stored once, locked.
        val item = itemOf(list, src)
        // Exactly one row must hold the src, so a duplicate insert fails here as well as a missing
        // one.
        assertEquals(1, stored().count { it.src == src })
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.lock).visibility)

        // Unlocking it for its 500 beans opens it in the game.
        item.findViewById<View>(R.id.img).performClick()
        val fragment = activity.supportFragmentManager.fragments.first { it is UserPicturesFragment }
        // The dialog is added to the fragment's child manager asynchronously, so the test polls
        // for its tag.
        waitFor("the unlock dialog") { fragment.childFragmentManager.findFragmentByTag("ImportDialog") != null }
        val unlock = fragment.childFragmentManager.findFragmentByTag("ImportDialog") as PictureUnlockDialog
        // The balance and the bean button's listener come from two observers.
        waitFor("the balance") { unlock.binding!!.beanCountText.text.toString() == "500" && unlock.binding!!.beanCount.hasOnClickListeners() }
        unlock.binding!!.beanCount.performClick()
        val game = shadowOf(activity).nextStartedActivity
        assertEquals(KnittingActivity::class.java.name, game.component!!.className)
        assertEquals(src, game.getStringExtra("imgPath"))
        // The imported flag is written in the background; the database is polled until it reads
        // true.
        waitFor("the unlocked picture") { stored().first { it.src == src }.imported }
        // The row is fetched again, because rebinding after the update may give the item a new
        // view.
        waitFor("the lock to go") { itemOf(list, src).findViewById<View>(R.id.lock).visibility == View.GONE }

        // The game makes a new pattern of it.
        val knitting = Robolectric.buildActivity(KnittingActivity::class.java, game).setup().get()
        waitFor("the level dialog") { knitting.supportFragmentManager.findFragmentByTag("GameLevelDialog") != null }
    }

    @Test
    fun deleteFromTheItemMenuRemovesThePicture() {
        val (activity, list) = open()
        val src = importPicture(activity)
        itemOf(list, src).findViewById<View>(R.id.more).performClick()
        // Idling lets the popup opened by the more button show before latestPopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The menu's one item is delete; it asks first.
        val popup = shadowOf(app).latestPopupWindow
        // A depth-first search of the popup's views for the first ListView; null if it contains
        // none.
        fun find(view: View): ListView? = view as? ListView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val menu = find(popup.contentView)!!
        menu.performItemClick(null, 0, menu.adapter.getItemId(0))
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Checked first, so a missing button fails as an assertion rather than as a
        // NullPointerException.
        assertNotNull(confirm.getButton(AlertDialog.BUTTON_POSITIVE))
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The picture leaves the list asynchronously; the database is checked only after the list
        // has settled.
        waitFor("the picture to leave the list") { pictures(list).none { it.src == src } }
        assertFalse(stored().any { it.src == src })
    }
}
