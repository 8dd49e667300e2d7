package com.dradenex.coloring.editor

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.coloring.download.ColoringImage
import app.coloring.prefs.AdBinding
import app.colorpicker.ColorPalettes
import app.export.ExportOptionsDialogFragment
import app.export.FilterViewHolder
import app.gallery.PictureCellViewHolder
import app.home.CategoryViewHolder
import app.home.HomeAdapter
import app.util.BitmapUtils
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.colorpicker.CustomPaletteFragment
import com.dradenex.coloring.export.FilterActivity
import com.dradenex.coloring.library.PublishColoringWork
import com.firebase.ui.auth.SignInStandInActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import gl.FrameBuffer
import gl.ScreenQuad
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The colouring editor and its export step: a template tapped on the home screen is coloured,
 * undone and kept on Back; Done leads to the filters, whose premium ones a rewarded ad unlocks;
 * the options make a cross-stitch, upload to the community and save to the gallery. Then the rules:
 * the upload check and the saving, editing and deleting of palettes. GL draws nothing here, so
 * where Done needs them the tests stand in for the textures the GL thread would have made.
 * AssetListShadow lists assets as Android does, for the catalogue the app builds at startup.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AssetListShadow::class])
class ColoringTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val template = "animals_001"
    private val green = 0xFF00C853.toInt()

    // Each test starts the app anew, but the process's statics outlive it: nobody is signed in to
    // the stand-in yet, and ads are still to be requested.
    @Before
    fun freshStart() {
        FirebaseAuth.getInstance().signOut()
        KnittingApp.adsInitialized = false
    }

    // Lets the main looper (and its clock, for delayed work) and the background work run until
    // done() holds.
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun holder(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        waitFor("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    // The home feed's Animals row: its first picture is the free shipped template. Returns the
    // intent its tap starts.
    private fun tapTemplateOnHome(): Intent {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = home.supportFragmentManager.findFragmentById(R.id.hostFragment) as NavHostFragment
        val feed = (host.childFragmentManager.primaryNavigationFragment as HomeFragment).binding.recyclerView
        waitFor("the feed") { (feed.adapter as? HomeAdapter)?.currentList?.any { it.id == 2 } == true }
        val at = (feed.adapter as HomeAdapter).currentList.indexOfFirst { it.id == 2 }
        val row = (holder(feed, at) as CategoryViewHolder).binding.pictureList
        (holder(row, 0) as PictureCellViewHolder).binding.img.performClick()
        return shadowOf(home).nextStartedActivity
    }

    // A saved work reopened the way My works opens it.
    private fun workIntent(wid: String) =
        Intent(app, ColoringActivity::class.java).putExtra("name", template).putExtra("wid", wid)

    private fun openEditor(intent: Intent): ColoringActivity {
        val activity = Robolectric.buildActivity(ColoringActivity::class.java, intent).setup().get()
        waitFor("the template") { activity.drawingView.pattern != null }
        waitFor("the palettes") { activity.viewModel.paletteList.value!!.isNotEmpty() }
        return activity
    }

    // A tap in the middle of the view lands on the template's middle square (index 37 of its 8 x 8).
    private fun tapMiddle(view: DrawingView) = tapAt(view, 0.5f, 0.5f)

    // A tap on the template's point (fx, fy), as fractions of its size, where the view's zoom and
    // pan show it (DrawingView.screenToBitmap the other way).
    private fun tapAt(view: DrawingView, fx: Float, fy: Float) {
        // Time passes first, so that a tap is not read as the second of a double tap (a quick scale).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val x = view.width / 2f + view.panX + (fx - 0.5f) * view.width * view.zoom
        val y = view.height / 2f + view.panY + (fy - 0.5f) * view.width * view.zoom
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    // A second finger that touches down and lifts again turns the tap into a pinch, even if
    // neither finger moves: lifting the first finger where it went down paints nothing.
    @Test
    fun twoFingerTouchPaintsNothing() {
        val activity = openEditor(workIntent("w6"))
        val view = activity.drawingView
        activity.viewModel.selectedColor.value = green
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val x = view.width / 2f + view.panX
        val y = view.height / 2f + view.panY
        val t = SystemClock.uptimeMillis()
        fun touch(dt: Long, action: Int, fingers: Int) {
            val ids = Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val at = Array(fingers) { MotionEvent.PointerCoords().apply { this.x = x + it * 100; this.y = y; pressure = 1f; size = 1f } }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, fingers, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        touch(0, MotionEvent.ACTION_DOWN, 1)
        touch(20, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
        touch(40, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
        touch(60, MotionEvent.ACTION_UP, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, view.readColorIndex(37).toInt())
        assertFalse(activity.undoButton.isEnabled)
    }

    @Test
    fun templateFromHomeIsColouredUndoneAndKeptOnBack() {
        val intent = tapTemplateOnHome()
        assertEquals(ColoringActivity::class.java.name, intent.component!!.className)
        assertEquals(template, intent.getStringExtra("name"))
        val activity = openEditor(intent)
        val view = activity.drawingView
        assertEquals(37, view.indexAt(view.pattern.width / 2, view.pattern.height / 2))
        assertFalse(activity.undoButton.isEnabled)

        activity.viewModel.selectedColor.value = green
        tapMiddle(view)
        assertEquals(green, view.readColorIndex(37).toInt())
        assertTrue(activity.undoButton.isEnabled)
        activity.undoButton.performClick()
        assertEquals(-1, view.readColorIndex(37).toInt())
        assertTrue(activity.redoButton.isEnabled)
        activity.redoButton.performClick()
        assertEquals(green, view.readColorIndex(37).toInt())

        activity.onBackPressed()
        waitFor("the editor to close") { activity.isFinishing }
        val wid = activity.viewModel.templateName!!
        assertTrue(ColoringImage(wid, template).file().exists())
        val again = openEditor(workIntent(wid))
        waitFor("the saved colours") { again.drawingView.colorIndexes?.let { it[37] == green } == true }
        assertEquals(green, again.drawingView.readColorIndex(37).toInt())
    }

    @Test
    fun doneOpensTheFiltersAndAnAdUnlocksAPremiumOne() {
        val editor = openEditor(workIntent("w3"))
        val view = editor.drawingView
        // What the GL thread makes on a device: the outline texture and the offscreen target.
        view.outlineTexture = 1
        view.queueEvent {
            view.frameBuffer = FrameBuffer(2048, 2048)
            view.renderPass = ScreenQuad()
        }
        waitFor("the GL state") { view.frameBuffer != null }
        editor.viewModel.selectedColor.value = green
        tapMiddle(view)
        (editor.toolbar as ViewGroup).children.filterIsInstance<Button>()
            .single { it.text == editor.getString(R.string.coloring_done) }.performClick()
        waitFor("the filter screen") { shadowOf(editor).peekNextStartedActivity() != null }
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(FilterActivity::class.java.name, next.component!!.className)
        assertEquals(template, next.getStringExtra("drawing"))
        assertEquals("w3", next.getStringExtra("wid"))
        assertTrue(File(editor.cacheDir, "coloring2crossstitch.png").exists())

        val filters = Robolectric.buildActivity(FilterActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("None", "Pencil", "Shadow", "Bokeh", "Snow"), filters.filterList.map { it.title })
        assertTrue(filters.nextButton.isEnabled)
        // The editor asked for ads when it opened.
        waitFor("a rewarded ad") { KnittingApp.instance.isRewardedAdReady }
        val locked = filters.filterList.indexOfFirst { it.premium }
        (holder(filters.effectScroll, locked) as FilterViewHolder).binding.layout.performClick()
        assertFalse(filters.nextButton.isEnabled)
        assertEquals(View.VISIBLE, filters.unlockLayout.visibility)
        assertTrue(filters.adButton.isEnabled)
        filters.adButton.performClick()
        waitFor("the reward") { filters.nextButton.isEnabled }
        assertEquals(View.GONE, filters.unlockLayout.visibility)
        assertEquals("Bokeh", filters.selectedEffect)
    }

    private fun openFilters(wid: String): FilterActivity {
        val intent = Intent(app, FilterActivity::class.java).putExtra("drawing", template).putExtra("wid", wid)
        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    // Next opens the options dialog; taps its button [id].
    private fun option(activity: FilterActivity, id: Int) {
        activity.nextButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.supportFragmentManager.findFragmentByTag("ExportToDoDialog") as ExportOptionsDialogFragment
        options.requireDialog().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // A work file whose first 64 x 64 words hold the given colours, count pixels of each (the
    // last one [last] pixels).
    private fun writeWork(wid: String, colours: Int, count: Int, last: Int = count) {
        val low = IntArray(4096) { -1 }
        var i = 0
        for (c in 1..colours) repeat(if (c == colours) last else count) { low[i++] = 0xFF000000.toInt() or c }
        val file = ColoringImage(wid, template).file()
        file.parentFile!!.mkdirs()
        file.outputStream().use { BitmapUtils.writePixels(low, IntArray(4096) { -1 }, it) }
    }

    @Test
    fun crossStitchOpensKnittingWithTheColouredPicture() {
        val activity = openFilters("w7")
        // Written by Done in the editor.
        File(activity.cacheDir, "coloring2crossstitch.png").writeBytes(ByteArray(1))
        option(activity, R.id.crossStitchButton)
        waitFor("the knitting screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(KnittingActivity::class.java.name, next.component!!.className)
        assertEquals("file://" + File(activity.cacheDir, "coloring2crossstitch.png").path, next.getStringExtra("imgPath"))
        assertFalse(activity.crossStitchStarted)
    }

    @Test
    fun uploadSignsInAndStoresTheWorkForTheCommunity() {
        writeWork("w9", 5, 4)
        val activity = openFilters("w9")
        option(activity, R.id.uploadButton)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignInStandInActivity::class.java.name, request.intent.component!!.className)
        val screen = Robolectric.buildActivity(SignInStandInActivity::class.java, request.intent).create().get()
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertTrue(activity.uploadDialog != null)
        waitFor("the upload") { !activity.uploadDialog!!.isShowing }

        val works = FirebaseFirestore.getInstance().collection("works").get().result
            .map { it.toObject(PublishColoringWork::class.java) }
        val work = works.single { it.uid == user.uid && it.wid == "w9" }
        assertEquals(template, work.tplName)
        assertEquals(user.displayName, work.author)
        assertEquals("colors/${user.uid}/w9.zip", work.colorsUrl?.trimStart('/'))
        val colours = File(app.cacheDir, "w9.zip")
        FirebaseStorage.getInstance().reference.child(work.colorsUrl!!).getFile(colours)
        waitFor("the stored colours") { colours.exists() }
        assertTrue(colours.readBytes().contentEquals(ColoringImage("w9", template).file().readBytes()))
    }

    @Test
    fun saveWritesThePictureAndTellsSo() {
        val activity = openFilters("w8")
        option(activity, R.id.saveButton)
        waitFor("the save") { !activity.uploadStarted && ShadowToast.getLatestToast() != null }
        assertTrue(File(ColoringImage.exportFolder, "w8.png").exists())
        assertEquals(activity.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast())
    }

    // The upload needs at least 5 colours and 20 coloured pixels in the first 64 x 64; 5 colours
    // in 20 pixels pass (the upload test above).
    @Test
    fun uploadIsRefusedBelowFiveColoursOrTwentyPixels() {
        val activity = openFilters("w5")
        for ((colours, last) in listOf(4 to 8, 5 to 3)) {
            writeWork("w5", colours, 4, last)
            option(activity, R.id.uploadButton)
            val refusal = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(refusal.isShowing)
            assertEquals(activity.getString(R.string.upload_too_small),
                refusal.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
            refusal.dismiss()
            assertNull(shadowOf(activity).nextStartedActivity)
            assertNull(activity.uploadDialog)
        }
    }

    // The shipped template has squares enough for the upload check: 20 of them in 5 colours pass it.
    @Test
    fun twentySquaresInFiveColoursPassTheUploadCheck() {
        val editor = openEditor(workIntent("w4"))
        val colours = listOf(green, 0xFFD50000.toInt(), 0xFF2962FF.toInt(), 0xFFFFD600.toInt(), 0xFFAA00FF.toInt())
        for (i in 0 until 20) {
            editor.viewModel.selectedColor.value = colours[i % 5]
            tapAt(editor.drawingView, (i % 8 + 0.5f) / 8, (i / 8 + 0.5f) / 8)
        }
        editor.onBackPressed()
        waitFor("the editor to close") { editor.isFinishing }
        val activity = openFilters("w4")
        option(activity, R.id.uploadButton)
        assertEquals(SignInStandInActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    // The palette menu beside the palettes, for the page shown: taps its item [id].
    private fun paletteMenu(activity: ColoringActivity, id: Int) {
        activity.findViewById<View>(R.id.btn_custom).performClick()
        val content = shadowOf(app).latestPopupWindow.contentView
        val list = content as? ListView ?: (content as ViewGroup).children.filterIsInstance<ListView>().single()
        val position = (0 until list.adapter.count).single { (list.adapter.getItem(it) as MenuItem).itemId == id }
        list.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun paletteIsSavedEditedAndOnlyCustomOnesAreDeleted() {
        val activity = openEditor(workIntent("w2"))
        val palettes = activity.viewModel.paletteList
        assertEquals(ColorPalettes.basicPalette.size, palettes.value!!.size)
        val first = palettes.value!![0]

        paletteMenu(activity, R.id.delete)
        assertEquals(ColorPalettes.basicPalette.size, palettes.value!!.size)
        paletteMenu(activity, R.id.save)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Custom", palettes.value!![1].name)
        assertTrue(palettes.value!![1].colors.contentEquals(first.colors))
        waitFor("the palettes to be stored") { AdBinding.of("w2").keys("w2")?.contains("Custom") == true }

        val again = openEditor(workIntent("w2"))
        val stored = again.viewModel.paletteList.value!!
        assertEquals(listOf(first.name, "Custom"), stored.take(2).map { it.name })
        assertTrue(stored[1].colors.contentEquals(first.colors))
        // Edit: the custom palette's balls and the colour sliders replace the palette bar.
        again.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        paletteMenu(again, R.id.menu_continue)
        assertEquals(1, again.viewFlipper!!.displayedChild)
        val editor = again.supportFragmentManager.findFragmentById(R.id.custom_palette) as CustomPaletteFragment
        editor.colorBalls[0]!!.performClick()
        editor.picker.setProgress((editor.picker.progress + 700) % 1536)
        editor.requireView().findViewById<View>(R.id.btn_add_color).performClick()
        assertEquals(0, again.viewFlipper!!.displayedChild)
        assertEquals(editor.picker.color, again.viewModel.paletteList.value!![1].colors[0])

        paletteMenu(again, R.id.delete)
        assertFalse(again.viewModel.paletteList.value!!.any { it.name == "Custom" })
        waitFor("the deletion to be stored") { AdBinding.of("w2").keys("w2")?.contains("Custom") == false }
        val third = openEditor(workIntent("w2"))
        assertEquals(ColorPalettes.basicPalette.map { it.name }, third.viewModel.paletteList.value!!.map { it.name })
    }
}
