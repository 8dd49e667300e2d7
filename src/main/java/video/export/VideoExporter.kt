package video.export

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import app.board.PatternBoardDrawable
import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope

/**
 * One time-lapse export: plays the board's animation at the output size and encodes every frame
 * into [file] as H.264 with the background music. [progressCallback] gets fractions, and 1f once
 * the file is complete.
 */
class VideoExporter(
    val resources: Resources,
    val baseMatrix: PatternBoardDrawable,
    val outWidth: Int,
    val outHeight: Int,
    val includeAvatar: Boolean,
    val file: File,
    val progressCallback: (Float) -> Unit,
) {
    internal val recorder = VideoRecorder(outWidth, outHeight, true, file)

    /** The animation steps and the frame drawing run one at a time on this thread. */
    val dispatcher: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /** Frames drawn and not yet posted to the encoder, by frame number. */
    val pendingFrames: Queue<Pair<Int, Bitmap?>> = LinkedList()

    /** The next frame number to encode; a frame already encoded is not drawn again. */
    private var nextFrame = 0

    /** The frame listener of the boards being recorded: each new frame is drawn and encoded. */
    val borderWidth: (PatternBoardDrawable, Int) -> Unit = { board, index ->
        synchronized(pendingFrames) {
            if (index >= nextFrame) {
                nextFrame = index + 1
                val bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
                board.draw(Canvas(bitmap))
                pendingFrames.add(Pair(index, bitmap))
            }
            writeFrames()
        }
    }

    private fun writeFrames() {
        while (true) {
            val frame = pendingFrames.poll() ?: break
            val bitmap = frame.second ?: continue
            val canvas = recorder.inputSurface.lockHardwareCanvas()
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            recorder.inputSurface.unlockCanvasAndPost(canvas)
            bitmap.recycle()
        }
    }

    /** Plays one pass of the preview animation on [board], which records its frames. */
    suspend fun encodeFrames(board: PatternBoardDrawable) {
        // Without the avatar the caption shows neither the user's name nor the user's picture.
        if (!includeAvatar) {
            board.playerName = null
            board.hintBitmap = board.defaultHintBitmap
        }
        board.reset()
        board.runIntroAnimation()
        progressCallback(0.2f)
        board.needsRedraw = true
        board.showStats = true
        board.zoomToFit()
        progressCallback(0.4f)
        board.drawMask = true
        board.drawTileCache = false
        board.panning = true
        board.expandReveal()
        progressCallback(0.6f)
        board.panToFit()
        board.animateZoom = true
        progressCallback(0.8f)
        board.runZoomAnimation()
        progressCallback(0.95f)
    }

    suspend fun export() {
        coroutineScope {
            StopRecordingJob(this@VideoExporter).run(this)
        }
    }
}
