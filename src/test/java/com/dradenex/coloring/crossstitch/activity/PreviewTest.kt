/*
 * Tests the time-lapse video screen under Robolectric with native graphics. openPreview stores a
 * finished 40x30 work through the repository on a worker thread, launches PreviewActivity with its
 * wid, and waits until the save button is enabled, which the tests treat as the sign that the
 * preview is built. The export test registers the bundled music with the shadow extractor before
 * the screen opens, then checks the progress dialog, the stored name and the muxed file. The other
 * tests drive VideoExporter on a copied frame directly, and follow the chooser and crop results
 * back into the activity.
 */
package com.dradenex.coloring.crossstitch.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import com.dradenex.coloring.crossstitch.AppDependencies
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Work
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import prefs.PrefUtils
import video.export.VideoExporter
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The time-lapse video screen: the finished work's preview is built and plays; saving starts the
 * export with the chosen name (the host's encoder takes no frames, so it runs as far as the
 * muxer); the avatar is picked, cropped to at most 120x120 and kept.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    /**
     * A getter, so each access reads the application of the test that is running rather than one
     * captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dependencies get() = (app as KnittingApp).get() as AppDependencies

    /**
     * Writes a solid-colour PNG of width by height into filesDir; the defaults match the 40x30
     * work in openPreview, and reusing a name overwrites the earlier file.
     */
    private fun image(name: String, color: Int, width: Int = 40, height: Int = 30): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return File(app.filesDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    // Opens the video screen of a finished 40x30 work, once its preview is built.
    private fun openPreview(): PreviewActivity {
        val path = "file://" + image("pic_${System.nanoTime()}.png", Color.RED).absolutePath
        var wid = -1
        // The repository calls run on a separate thread, and join blocks until that thread has
        // assigned wid.
        Thread {
            val repository = dependencies.workRepository.get()
            repository.saveWork(Work(picPath = path, knittingPath = image("work.png", Color.RED).absolutePath,
                finished = true, width = 40, height = 30, colorCount = 1, createTime = System.currentTimeMillis()), null, false)
            // Both !! throw inside the worker thread if the row or its id is missing.
            wid = repository.findBySrcPath(path)!!.wid!!
        }.apply { start(); join() }
        val activity = Robolectric.buildActivity(PreviewActivity::class.java,
            Intent(app, PreviewActivity::class.java).putExtra("wid", wid)).setup().get()
        // waitFor polls the condition until it holds, so the preview is built asynchronously after
        // setup.
        waitFor("the preview") { activity.binding.saveButton.isEnabled }
        return activity
    }

    @Test
    fun previewPlaysAndSaveStartsTheExport() {
        // The host's media extractor reads no real files: it is told what bg.m4a holds.
        app.assets.openFd("bg.m4a").use {
            // The track is declared as mono AAC at 44100 Hz, with 512 bytes of sample data, keyed
            // to the asset's data source.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(it), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), ByteArray(512))
        }
        val activity = openPreview()
        val board = activity.videoController!!
        assertTrue(board.ready)

        activity.binding.titleInput.setText("Ann")
        activity.findViewById<View>(R.id.radio_portrait).performClick()
        activity.binding.saveButton.performClick()
        // Runs the tasks queued by the clicks on the main looper before any assertion reads their
        // effects.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(board.finished)
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        // The title typed before saving is persisted under NAME_ON_VIDEO.
        assertEquals("Ann", PrefUtils.getPrefs(activity).getString("NAME_ON_VIDEO", null))
        // The host's encoder gives no input surface to draw the frames on: the export runs as far
        // as the muxer, which gets the background music.
        waitFor("the music in the video file") { File(activity.filesDir, "video/tmp.mp4").length() > 0 }
    }

    @Test
    fun anUntickedAvatarBoxLeavesTheUsersNameAndPictureOutOfTheVideo() {
        val activity = openPreview()
        val preview = activity.videoController!!
        // Only the identity of this blank 8x8 bitmap is checked, never its pixels.
        val user = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        preview.playerName = "Ann"
        preview.hintBitmap = user
        // A frame of the video as the exporter records it; finished plays its steps without waiting.
        val frame = preview.copyForSize(360, 360) { _, _ -> }.apply { finished = true }
        // Before export, the copy holds the same bitmap reference as the preview.
        assertSame(user, frame.hintBitmap)
        // runBlocking lets the suspending encodeFrames finish on the test thread before the frame
        // is inspected.
        runBlocking { VideoExporter(activity.resources, preview, 360, 360, false, File(activity.filesDir, "t.mp4")) {}.encodeFrames(frame) }
        // After encoding, the frame has lost the name and holds its own default hint bitmap
        // instead of the user's.
        assertNull(frame.playerName)
        assertNotSame(user, frame.hintBitmap)
        assertSame(frame.defaultHintBitmap, frame.hintBitmap)
    }

    @Test
    fun avatarIsPickedCroppedAndKept() {
        val activity = openPreview()
        // Tapping the preview image starts a chooser for a result rather than cropping at once.
        activity.binding.previewImage.performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val picked = Uri.fromFile(image("face.png", Color.BLUE, 400, 300))
        // Delivers the picked 400x300 file as the chooser's result, which makes the activity start
        // the crop screen.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(picked))

        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // Builds the crop screen from the intent it was given, so its recorded result code and
        // result intent can be fed back.
        val cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get())
        shadowOf(activity).receiveResult(crop.intent, cropScreen.resultCode, cropScreen.resultIntent)

        val avatar = UCrop.getOutput(cropScreen.resultIntent).toString()
        assertEquals(avatar, activity.outputUri)
        val kept = BitmapFactory.decodeFile(Uri.parse(avatar).path)
        // The 400x300 pick keeps its 4:3 ratio, with the longer side scaled to 120: 120 by 90.
        assertEquals(120 to 90, kept.width to kept.height)
        // The preference is written asynchronously, hence the polling.
        waitFor("the kept avatar") { PrefUtils.getPrefs(activity).getString("AVATAR_ON_VIDEO", null) == avatar }
        assertFalse(activity.isFinishing)
    }
}
