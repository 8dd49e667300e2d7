package app.media

import android.app.ProgressDialog
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import exporter.VideoExporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.PrefsUtil
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun PreviewActivity.previewSaveName(
        name: String,
        width: Ref.IntRef,
        height: Ref.IntRef,
        includeAvatar: Boolean,
        file: File,
        pd: ProgressDialog,
) {
        // The name is stored under the key previewProfileSetup reads back.
        val prefs0 = PrefsUtil.getPrefs(this)
        val edit = prefs0.edit()
        edit.putString("NAME_ON_VIDEO", name)
        edit.commit()
        val res = this@previewSaveName.getResources()
        val controller = videoController!!
        // The sizes are read once, so later changes to the refs do not affect this export.
        val outW = width.element
        val outH = height.element
        val cb = B1.h_2(this, pd, file, 2)
        val exporter = VideoExporter(res, controller, outW, outH, includeAvatar, file, cb)
        // The export runs off the main thread, and this call suspends until it finishes.
        withContext(Dispatchers.IO) {
            exporter.export()
        }
}
