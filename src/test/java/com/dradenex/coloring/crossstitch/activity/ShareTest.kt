/*
 * Tests the image and video share screens under Robolectric, each reading the work named by the
 * wid extra. finishedWork stores a finished work whose stitched image is a 64-byte file and
 * returns its wid. shareScreen launches a screen and waits for its target list, tap clicks a
 * target by package name, and shareAndReturn taps "more", takes the chooser and cycles the
 * activity back to resumed. The balance and the work's shared flags are read through io, so the
 * reward tests compare against the balance taken before sharing.
 */
package com.dradenex.coloring.crossstitch.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.media.ShareItemAdapter
import cloud.dalvetec.GameStateRepository
import com.dradenex.coloring.crossstitch.AppDependencies
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Work
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Sharing a finished work: the image (100 beans) and the time-lapse video (200 beans) are each
 * rewarded once per work; saving to the album stores the file; a listed app gets the file.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * A getter, so it reads the current test's application each time.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dependencies get() = (app as KnittingApp).get() as AppDependencies

    // FileProvider keeps the roots it read in a static map, which outlives the test's files folder.
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    // Room's blocking calls belong off the main thread.
    private fun <T> io(block: () -> T): T {
        // runCatching keeps any exception thrown on the worker, so getOrThrow rethrows it on the
        // test thread; join makes the write visible before the read.
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /**
     * A missing bean row counts as a balance of 0.
     */
    private fun balance() = io { dependencies.gameStateRepository.get().gameStateDao.getGameState(GameStateRepository.BEANS)?.value ?: 0 }
    private fun work(wid: Int) = io { dependencies.workRepository.get().findWork(wid)!! }

    // A finished work with its stitched image, as the game leaves it.
    private fun finishedWork(): Int {
        // Bytes 0 to 63, compared byte for byte with the album copy in the save test.
        val image = File(app.filesDir, "work_${System.nanoTime()}.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // This file is never written; its path only serves as the unique key for findBySrcPath.
        val path = "file://" + File(app.filesDir, "pic_${System.nanoTime()}.png").absolutePath
        return io {
            val repository = dependencies.workRepository.get()
            repository.saveWork(Work(picPath = path, knittingPath = image.absolutePath, finished = true, width = 120,
                height = 120, colorCount = 2, createTime = System.currentTimeMillis()), null, false)
            repository.findBySrcPath(path)!!.wid!!
        }
    }

    private fun <A : android.app.Activity> shareScreen(type: Class<A>, intent: Intent): Pair<ActivityController<A>, ShareItemAdapter> {
        val controller = Robolectric.buildActivity(type, intent).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ShareItemAdapter
        // Waits for at least the two fixed targets and for the last row to be laid out, so tap can
        // find a bound holder at any position.
        waitFor("the share targets") { adapter.currentList.size >= 2 && list.findViewHolderForAdapterPosition(adapter.itemCount - 1) != null }
        return controller to adapter
    }

    // Taps the target [packageName] ("album", "more" or an app).
    private fun tap(activity: android.app.Activity, adapter: ShareItemAdapter, packageName: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // An unknown package gives -1, and then the !! below fails the tap.
        val at = adapter.currentList.indexOfFirst { it.packageName == packageName }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Shares through the chooser and comes back to the screen.
    private fun <A : android.app.Activity> shareAndReturn(controller: ActivityController<A>, adapter: ShareItemAdapter): Intent {
        tap(controller.get(), adapter, "more")
        // Takes the most recently started activity, which must be the system chooser.
        val chooser = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Drives the activity through pause and back to resume, as when the user comes back from
        // the chooser.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that is what the tests
        // inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun sharingTheImageCreditsHundredBeansOncePerWork() {
        val wid = finishedWork()
        val before = balance()
        val (controller, adapter) = shareScreen(ShareActivity::class.java, Intent(app, ShareActivity::class.java).putExtra("wid", wid))
        // The album entry heads the list and "more" closes it.
        assertEquals("album", adapter.currentList.first().packageName)
        assertEquals("more", adapter.currentList.last().packageName)
        waitFor("the work") { controller.get().imageFile != null }

        val sent = shareAndReturn(controller, adapter)
        assertEquals("image/*", sent.type)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(app.getString(R.string.provider_authority), uri.authority)
        // Polls both the credit and the work's shared flag, since the reward lands asynchronously.
        waitFor("the reward") { balance() == before + 100 && work(wid).shared }

        // Neither sharing again nor coming back to the work rewards again.
        shareAndReturn(controller, adapter)
        val (again, againAdapter) = shareScreen(ShareActivity::class.java, Intent(app, ShareActivity::class.java).putExtra("wid", wid))
        waitFor("the work") { again.get().snackbarShown }
        shareAndReturn(again, againAdapter)
        // A fixed wait followed by a looper idle gives any late second reward time to land before
        // the balance is compared.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 100, balance())
    }

    @Test
    fun savingToTheAlbumStoresTheImage() {
        val wid = finishedWork()
        val (controller, adapter) = shareScreen(ShareActivity::class.java, Intent(app, ShareActivity::class.java).putExtra("wid", wid))
        waitFor("the work") { controller.get().imageFile != null }
        // The host has no media store: the first row added gets the id 1, and its file this stream.
        val resolver = shadowOf(controller.get().contentResolver)
        val saved = ByteArrayOutputStream()
        // Registering the stream makes whatever the screen writes to that row land in saved.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)

        tap(controller.get(), adapter, "album")
        // The insert is recorded first and the toast comes after writing, so both are awaited
        // before reading the row.
        waitFor("the album row") { resolver.insertStatements.isNotEmpty() }
        waitFor("the saved image") { ShadowToast.shownToastCount() > 0 }
        val row = resolver.insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.uri)
        assertEquals("image/png", row.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // The album copy must equal the work's stitched file, the 64 bytes made by finishedWork.
        assertArrayEquals(File(work(wid).knittingPath!!).readBytes(), saved.toByteArray())
    }

    @Test
    fun savingTheVideoToTheAlbumStoresIt() {
        // The video is 32 bytes, 0 to 31, under filesDir/video; parent directories are created
        // first.
        val video = File(app.filesDir, "video/tmp.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(32) { it.toByte() }) }
        val intent = Intent(app, ShareVideoActivity::class.java).putExtra("wid", finishedWork())
            .putExtra("videoPath", Uri.fromFile(video).toString())
        val (controller, adapter) = shareScreen(ShareVideoActivity::class.java, intent)
        val resolver = shadowOf(controller.get().contentResolver)
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/1"), saved)

        tap(controller.get(), adapter, "album")
        waitFor("the album row") { resolver.insertStatements.isNotEmpty() }
        waitFor("the saved video") { ShadowToast.shownToastCount() > 0 }
        val row = resolver.insertStatements.last()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.uri)
        // Only the video/ prefix of the MIME type is fixed here.
        assertTrue(row.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("video/"))
        assertArrayEquals(video.readBytes(), saved.toByteArray())
    }

    @Test
    fun anAppThatTakesImagesIsOfferedAndGetsTheImage() {
        val target = ComponentName("com.example.photos", "com.example.photos.Post")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        shadowOf(app.packageManager).addIntentFilterForActivity(target,
            IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        val (controller, adapter) = shareScreen(ShareActivity::class.java, Intent(app, ShareActivity::class.java).putExtra("wid", finishedWork()))
        waitFor("the work") { controller.get().imageFile != null }
        // The app found in the package manager sits between the two fixed entries.
        assertEquals(listOf("album", "com.example.photos", "more"), adapter.currentList.map { it.packageName })

        tap(controller.get(), adapter, "com.example.photos")
        // The started intent is the wrapper; its EXTRA_INTENT carries the target component and the
        // image stream.
        val sent = shadowOf(controller.get()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(target, sent.component)
        assertTrue(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
    }

    @Test
    fun sharingTheVideoCreditsTwoHundredBeansOncePerWork() {
        val wid = finishedWork()
        // The content here is 32 zero bytes, which this test never reads.
        val video = File(app.filesDir, "video/tmp.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(32)) }
        val intent = Intent(app, ShareVideoActivity::class.java).putExtra("wid", wid)
            .putExtra("videoPath", Uri.fromFile(video).toString())
        val before = balance()
        val (controller, adapter) = shareScreen(ShareVideoActivity::class.java, intent)

        val sent = shareAndReturn(controller, adapter)
        assertEquals("video/*", sent.type)
        waitFor("the reward") { balance() == before + 200 && work(wid).sharedVideo }
        // A video share sets only sharedVideo; the image flag stays false.
        assertTrue(!work(wid).shared)

        // Reusing the intent reopens the same work and video, so a second share must not pay
        // again.
        val (again, againAdapter) = shareScreen(ShareVideoActivity::class.java, intent)
        waitFor("the work") { again.get().snackbarShown }
        shareAndReturn(again, againAdapter)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 200, balance())
    }
}
