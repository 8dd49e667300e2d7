/*
 * Encodes frames drawn on an input Surface with an AVC MediaCodec and writes them into an MPEG-4
 * file through a MediaMuxer. The encoder runs asynchronously via EncoderCallback. Output buffers
 * that arrive before the muxer starts are held in pendingIndices and pendingInfos. After that,
 * each buffer is written on a single-thread dispatcher, and timestamps come from a frame counter.
 * endOfStream completes when the end-of-stream buffer goes by. close() releases each resource in
 * turn and ignores individual failures.
 */
package video.export

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.ParcelFileDescriptor
import android.view.Surface
import java.io.Closeable
import java.io.File
import java.util.LinkedList
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Encodes what is drawn on its input surface into a video file, optionally with a background audio track.
 */
internal class VideoRecorder(val width: Int, val height: Int, val withAudio: Boolean, savePath: File) : Closeable {

    companion object {
        private const val DEFAULT_BIT_RATE = 2_000_000
        private const val DEFAULT_FRAME_RATE = 20
        private const val DEFAULT_I_FRAME_INTERVAL = 5
    }

    /**
     * Sets the timestamp step per written frame: 1_000_000 / 20 = 50_000 µs.
     */
    private val frameRate = DEFAULT_FRAME_RATE
    private val descriptor: ParcelFileDescriptor? = null
    private var bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
    val audioExtractor = MediaExtractor()

    lateinit var videoEncoder: MediaCodec
        private set

    /**
     * The encoder's input surface.
     */
    lateinit var inputSurface: Surface
        private set

    lateinit var muxer: MediaMuxer

    /**
     * Stays -1 until EncoderCallback adds the track on the first format change.
     */
    var videoTrack: Int
    var audioTrack: Int
    var muxerStarted: Boolean
    var ptsUs = 0L


    /**
     * Configures video encoder.
     */
    init {
        if (width < 0) throw IllegalArgumentException("You must set a positive width")
        if (height < 0) throw IllegalArgumentException("You must set a positive height")
        // COLOR_FormatSurface makes the encoder read from a Surface instead of byte buffers; 2
        // Mbit/s, 20 fps and a key frame every 5 seconds.
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            .apply {
                setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )
                setInteger(MediaFormat.KEY_BIT_RATE, DEFAULT_BIT_RATE)
                setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FRAME_RATE)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, DEFAULT_I_FRAME_INTERVAL)
            }





        // The muxer exists before the encoder starts: its callback may report the format at once.
        muxer = MediaMuxer(savePath.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        videoTrack = -1;
        audioTrack = -1;
        muxerStarted = false

        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        // MediaCodec requires setCallback before configure for asynchronous mode.
        videoEncoder.setCallback(EncoderCallback(this))


        videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The input surface can only be created between configure and start.
        inputSurface = videoEncoder.createInputSurface()
        videoEncoder.start()

    }

    /**
     * SupervisorJob keeps one failing write coroutine from cancelling the others in this scope.
     */
    private var scope: CoroutineScope? = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * One thread runs every write, so ptsUs increments and muxer writes never overlap.
     */
    private val dispatcher: ExecutorCoroutineDispatcher? = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /** Completed once the encoder hands back its end-of-stream buffer. */
    val endOfStream = CompletableDeferred<Unit>()

    /**
     * Parallel queues: entries at the same position belong to the same output buffer.
     */
    val pendingIndices = LinkedList<Int>()
    val pendingInfos = LinkedList<MediaCodec.BufferInfo>()

    override fun close() {
        muxerStarted = false
        // Once scope is cancelled and null, later handleOutputBuffer calls launch nothing.
        scope?.cancel()

        scope = null

        dispatcher?.close()

        try { audioExtractor.release() } catch (e: Exception) {}
        // The encoder is stopped before the muxer, and the muxer is stopped before it is released.
        try { videoEncoder.stop() } catch (e: Exception) {}
        try { videoEncoder.release() } catch (e: Exception) {}
        try { inputSurface.release() } catch (e: Exception) {}
        try { muxer.stop() } catch (e: Exception) {}
        try { muxer.release() } catch (e: Exception) {}
        try { descriptor?.close() } catch (e: Exception) {}

    }



    fun handleOutputBuffer(index: Int, bufferInfo: MediaCodec.BufferInfo) {
        // Until the muxer has started, buffers are queued and written on the format change.
        if (!muxerStarted) {
            // These stay queued until onOutputFormatChanged starts the muxer and replays them.
            pendingIndices.add(index)
            pendingInfos.add(bufferInfo)
            return
        }






            scope?.launch(dispatcher!!) {
                System.currentTimeMillis()
                val outputBuffer = videoEncoder.getOutputBuffer(index)!!
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    videoEncoder.releaseOutputBuffer(index, false)
                    return@launch
                }
                if (bufferInfo.size != 0) {
                    outputBuffer.position(bufferInfo.offset)
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                    // The encoder's own timestamp is replaced: the first written frame gets 0, the
                    // next 50_000, then 100_000.
                    bufferInfo.presentationTimeUs = ptsUs
                    ptsUs += (1_000_000L / frameRate)

                    muxer.writeSampleData(videoTrack, outputBuffer, bufferInfo)
                }
                // Every buffer taken from the encoder is handed back on this path, whether or not
                // it was written.
                videoEncoder.releaseOutputBuffer(index, false)
                // This is what the end-of-stream wait in StopRecordingJob is blocked on.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) endOfStream.complete(Unit)
            }

    }
}
