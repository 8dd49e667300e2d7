/*
 * Receives the video encoder's asynchronous callbacks and drives the muxer owned by the
 * VideoRecorder. Each output buffer goes straight to handleOutputBuffer. The format change is
 * where the muxer gets its tracks and is started. Any buffers queued before that are then written
 * in arrival order. When audio is enabled, the whole background audio track is also copied in, in
 * one pass.
 */
package video.export

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import java.nio.ByteBuffer
import com.dradenex.coloring.crossstitch.KnittingApp

internal class EncoderCallback(private val encoder: VideoRecorder) : MediaCodec.Callback() {

    override fun onError(codec: MediaCodec, exception: MediaCodec.CodecException) {
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {

        Log.d("Knitting", "onInputBufferAvailable=========");
    }

    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo
    ) {
        encoder.handleOutputBuffer(index, info)
    }

    override fun onOutputFormatChanged(
        codec: MediaCodec,
        format: MediaFormat
    ) {

        Log.d("Knitting", "video encoder: output format changed");
        val encoderBase = encoder
        // A started MediaMuxer cannot take new tracks, so a second format change is treated as
        // fatal rather than ignored.
        if (encoderBase.muxerStarted) {
            throw RuntimeException("format changed twice")
        }
        val newFormat = encoderBase.videoEncoder.outputFormat

        Log.d("Knitting", "videoEncoder inputSurface format changed: $newFormat");
        val d2 = encoderBase.withAudio

        val extractor = encoderBase.audioExtractor

        // The audio track has to be added before muxer.start(), so it is set up here, ahead of the
        // video track.
        if (d2) {
            val fd = KnittingApp.instance.assets.openFd("bg.m4a")
            extractor.setDataSource(fd)
            fd.close()
            extractor.selectTrack(0)

            encoder.audioTrack = encoderBase.muxer.addTrack(extractor.getTrackFormat(0))
            // Rewinds to the first sample so that the copy loop below starts at the beginning of
            // the track.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }

        encoder.videoTrack = encoderBase.muxer.addTrack(newFormat)
        encoder.muxer.start()
        encoder.muxerStarted = true
        // Write the output buffers that arrived before the muxer was started.
        while (true) {
            // handleOutputBuffer adds to both queues in pairs, so polling one from each keeps
            // index and info matched; because muxerStarted is now true, each pair is written
            // instead of being queued again.
            val info = encoderBase.pendingInfos.poll() ?: break
            val index = encoderBase.pendingIndices.poll() as Int
            encoderBase.handleOutputBuffer(index, info)
        }



        if (d2) {
            // Copy the whole background audio track into the muxer.
            val buffer = ByteBuffer.allocate(1 shl 18)
            val info = MediaCodec.BufferInfo()

            var end = false
            while (!end) {
                info.offset = 100
                info.size = extractor.readSampleData(buffer, 100)
                // readSampleData returns a negative size once no samples remain, which ends the
                // copy.
                if (info.size < 0) {
                    info.size = 0
                    end = true
                } else {
                    info.presentationTimeUs = extractor.getSampleTime()
                    info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME
                    encoder.muxer.writeSampleData(encoder.audioTrack, buffer, info)
                    extractor.advance()
                }
            }

            Log.d("Knitting", "end=========muxAudio==========");
        }
    }
}
