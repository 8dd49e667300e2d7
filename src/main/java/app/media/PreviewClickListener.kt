/*
 * Handles two kinds of click on the preview screen, chosen by kind. Kind 0 builds an image-picker
 * chooser: it probes the app's declared camera permission, queries activities for GET_CONTENT with
 * PICK as a fallback, and launches the chooser through the lifecycleHelper's launcher. Any other
 * kind reads the title, orientation radio and watermark checkbox, marks the preview finished and
 * shows a non-cancelable progress dialog. It then starts previewSaveName on the IO dispatcher to
 * write tmp.mp4 in the output directory.
 */
package app.media

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.lifecycleScope
import utils.DensityUtils
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.dradenex.coloring.crossstitch.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreviewClickListener(
    private val activity: PreviewActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val supplier = activity
                // The title is stored on the helper and read back from there by createChooser
                // below.
                val title = supplier.getString(R.string.choose_avatar)
                val delegate = supplier.lifecycleHelper
                delegate.chooserTitle = title
                val result = ArrayList<Intent>()
                val context: Context = delegate.activity
                val manager: PackageManager = context.packageManager
                try {
                    // Android 13 (TIRAMISU) and later use the PackageInfoFlags overload; older
                    // versions take the int flags.
                    val requestedPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            PackageManager.PackageInfoFlags.of(
                                PackageManager.GET_PERMISSIONS.toLong()
                            )
                        )
                    } else {
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            PackageManager.GET_PERMISSIONS
                        )
                    }.requestedPermissions
                    // Matches the camera permission name case-insensitively and skips null entries
                    // in the array.
                    if (requestedPermissions != null &&
                        requestedPermissions.any { it != null && it.equals("android.permission.CAMERA", true) }
                    ) {
                        context.checkSelfPermission("android.permission.CAMERA")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                var intent = delegate.queryIntentActivities(manager, "android.intent.action.GET_CONTENT")
                // PICK is queried only when no activity handles GET_CONTENT.
                if (intent.isEmpty()) {
                    intent = delegate.queryIntentActivities(manager, "android.intent.action.PICK")
                }
                result.addAll(intent)
                val pickIntent = if (result.isEmpty()) {
                    Intent()
                } else {
                    val intent = Intent("android.intent.action.CHOOSER", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.setAction("android.intent.action.PICK").setType("image/*")
                }
                val chooser = Intent.createChooser(pickIntent, delegate.chooserTitle)
                // The queried intents are added as initial intents, so they are offered next to
                // the chooser target.
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (result as Collection<Parcelable>).toTypedArray())
                delegate.launcher.launch(chooser)
                return
            }
            else -> {
                val supplier = activity
                val videoActivity = supplier
                val binding = videoActivity.binding
                val editText = binding.titleInput
                val text = editText.text.toString()
                val checkedId = binding.orientationGroup.checkedRadioButtonId
                // Orientation codes: 1 is square, 2 is portrait, and any other checked id,
                // including none, counts as 3, landscape.
                val orientation = if (checkedId == R.id.radio_square) {
                    1
                } else if (checkedId == R.id.radio_portrait) {
                    2
                } else {
                    3
                }
                val watermark = binding.checkBox.isChecked
                val out = File(DensityUtils.outputDir(videoActivity), "tmp.mp4")
                val videoController = videoActivity.videoController
                if (videoController != null) {
                    videoController.finished = true
                }
                val dialog = ProgressDialog(videoActivity)
                // Style 1 is ProgressDialog.STYLE_HORIZONTAL. With max 100 and the number format
                // set to null, only the percentage is shown.
                dialog.setProgressStyle(1)
                dialog.setMessage(videoActivity.getString(R.string.making_video))
                dialog.max = 100
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setProgressNumberFormat(null)
                dialog.show()
                // Sizes: square gives 720x720, portrait 720x1280 and landscape 1280x720.
                val width = if (orientation != 2) {
                    if (orientation != 3) {
                        720
                    } else {
                        1280
                    }
                } else {
                    720
                }
                val height: Int
                height = if (orientation != 2) {
                    720
                } else {
                    1280
                }
                videoActivity.lifecycleScope.launch(Dispatchers.IO) {
                    // Encoding runs on IO, and the dialog is passed along because nothing in this
                    // listener dismisses it.
                    videoActivity.previewSaveName(text, width, height, watermark, out, dialog)
                }
                return
            }
        }
    }
}
