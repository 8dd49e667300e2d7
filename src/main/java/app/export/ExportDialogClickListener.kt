/*
 * Handles the buttons of the export options dialog, chosen by mode, using the hosting
 * FilterActivity for state and actions. Mode 0 starts a cross-stitch conversion on the IO
 * dispatcher, guarded by a flag on the activity. Mode 1 reads the saved PNG for the current work
 * and calls startExport only when it has enough non-empty pixels and colors, otherwise showing a
 * notice. Any other mode calls startUpload directly on Android 10 and later, or after a storage
 * permission check on older releases.
 */
package app.export

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.coloring.download.ColoringImage
import app.coloring.tasks.DismissClickListener
import app.util.BitmapUtils
import com.dradenex.coloring.export.FilterActivity
import com.dradenex.coloring.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class ExportDialogClickListener(private val fragment: ExportOptionsDialogFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The cast throws if the dialog is hosted by any other activity.
        val activity = fragment.requireActivity() as FilterActivity
        when (mode) {
            0 -> {
                // The flag is set before launching and is not reset here, so later taps do nothing
                // while it stays true.
                if (!activity.crossStitchStarted) {
                    activity.crossStitchStarted = true
                    FirebaseAnalytics.getInstance(activity).logEvent("click_cross_stitch", null)
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        CrossStitchConversion(activity)
                    }
                }
            }
            1 -> {
                FirebaseAnalytics.getInstance(activity).logEvent("click_upload", null)
                val workId = activity.workId
                val category = activity.templateName
                val start = System.currentTimeMillis()
                var pixels = IntArray(0)
                val colors = HashSet<Int>()
                try {
                    // A missing file leaves pixels empty, so both counts stay 0 and the too-small
                    // notice is shown.
                    pixels = FileInputStream(File(ColoringImage.downloadFolder + "/" + category, workId + ".png"))
                        .use { BitmapUtils.readPixels(it) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                // Only the first 4096 pixels are sampled; -1 marks an empty pixel
                var count = 0
                var i = 0
                while (i < pixels.size && i < 4096) {
                    val color = pixels[i]
                    if (color != -1) {
                        count++
                        colors.add(color)
                    }
                    i++
                }
                Log.d("Knitting", count.toString() + "=" + colors.size + "===============" + pixels.size)
                // Example: 30 non-empty pixels in 4 colors fail the colors test, so the notice
                // appears instead of startExport.
                if (colors.size >= 5 && count >= 20) {
                    activity.startExport()
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.upload_too_small)
                    builder.setCancelable(false)
                    builder.setPositiveButton(R.string.got_it, DismissClickListener(3))
                    builder.create().show()
                }
            }
            else -> {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                firebaseAnalytics.logEvent("click_save", null)
                // From Android 10 (API 29) no storage permission is checked before saving.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.startUpload()
                } else try {
                    val hasEnabledPermission = ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    if (!hasEnabledPermission) {
                        // The result goes to the activity's permission callback under request code
                        // 888, so startUpload is not called from this branch.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            888
                        )
                    } else {
                        activity.startUpload()
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Runs after every mode, including when the cross-stitch flag skipped the work or
        // permission was requested.
        fragment.dismiss()
    }
}
