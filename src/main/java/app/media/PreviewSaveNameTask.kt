/*
 * Saves the name for the video, then exports the controller's animation to file at the given size
 * on the IO dispatcher. Progress callbacks from the exporter are moved onto Main through
 * lifecycleScope. Once the activity's lifecycle ends, that scope is cancelled and later updates no
 * longer run.
 */
package app.media

import android.app.ProgressDialog
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import video.export.VideoExporter
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PrefUtils
import java.io.File

internal suspend fun PreviewActivity.previewSaveName(
        name: String,
        width: Int,
        height: Int,
        includeAvatar: Boolean,
        file: File,
        pd: ProgressDialog,
) {
        val edit = PrefUtils.getPrefs(this).edit()
        edit.putString("NAME_ON_VIDEO", name)
        edit.commit()
        val res = this@previewSaveName.getResources()
        // Throws if no controller was loaded, before any export starts.
        val controller = videoController!!
        val outW = width
        val outH = height
        // Progress moves the dialog's bar; 1f means the file is complete and opens the share screen.
        val cb: (Float) -> Unit = { progress ->
            val step = if (progress < 1f) ProgressUpdater(pd, progress, null) else ShareVideoLauncher(pd, this, file, null)
            lifecycleScope.launch(Dispatchers.Main, block = step as suspend CoroutineScope.() -> Unit)
        }
        val exporter = VideoExporter(res, controller, outW, outH, includeAvatar, file, cb)
        withContext(Dispatchers.IO) {
            exporter.export()
        }
}
