/*
 * Finishes an export. It makes two size-adjusted copies from the recorder's base matrix and
 * encodes frames from both at once on the recorder's dispatcher. It then signals end of input,
 * waits for end of stream and closes the recorder. The finally block always recycles queued frames
 * and closes the dispatcher.
 */
package video.export

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class StopRecordingJob(private val recorder: VideoExporter) {

    suspend fun run(scope: CoroutineScope) {
        val encoder = recorder.baseMatrix
        val context = recorder
        val progressCallback = context.progressCallback
        val outWidth = context.outWidth
        val outHeight = context.outHeight
        val borderWidth = context.borderWidth
        with(encoder) {
            val canvas1 = scope

            // Each coroutine gets its own copy, so the two encodeFrames calls never share one.
            val matrix = copyForSize(outWidth, outHeight, borderWidth)
            val matrix1 = copyForSize(outWidth, outHeight, borderWidth)
            // Both copies are processed on the recorder's dispatcher; wait for both before finishing.
            val deferred1 = canvas1.async(recorder.dispatcher) {
                (recorder.encodeFrames(matrix))
            }


            withContext(recorder.dispatcher) {
                (recorder.encodeFrames(matrix1))
            }

            // Both encodeFrames calls must finish before end of input is signalled; otherwise
            // frames drawn afterwards would be lost.
            deferred1.await()

            try {
                val videoEncoder = recorder.recorder.videoEncoder
                try {
                    videoEncoder.signalEndOfInputStream();
                    recorder.recorder.endOfStream.await()
                } finally {
                    // Runs in finally, so the recorder is closed even if signalling or awaiting
                    // end of stream throws.
                    recorder.recorder.close();
                }
                // Reached only when the encoder shut down without an exception, so 1f means a
                // completed file.
                progressCallback.invoke(1f);
            } catch (e: Exception) {

            } finally {
                while (true) {
                    // Drains the queue until poll returns null, recycling the second component of
                    // each pair when present.
                    val queueObj = recorder.pendingFrames.poll() ?: break
                    queueObj.second?.recycle()
                }

                recorder.dispatcher.close();
            }


            matrix.release()
            matrix1.release()
        }
    }
}
