package app.media

import actions.ActivityCallback
import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity
import com.dradenex.coloring.crossstitch.model.Work
import androidx.core.content.ContextCompat
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ShareItem

class ShareVideoCallback(
    private val activity: ShareVideoActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    override operator fun invoke(e: Any?) {
        when (kind) {
            0 -> {
                val shareItem = e as ShareItem
                // All branches below run inside a coroutine on the main thread, where the dialog and
                // the launches must happen. videoPath must be non-null.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    val uri: Uri
                    val videoPath = activity.videoPath!!
                    if (videoPath.startsWith("file://")) {
                        val authority = activity.resources.getString(R.string.provider_authority)
                        uri = FileProvider.getUriForFile(
                            activity,
                            authority,
                            File(videoPath.substring(7))
                        )
                        Log.d("Knitting", "=======$uri")
                    } else {
                        // Any other form, such as an existing content URI, is parsed and used as
                        // it is.
                        uri = Uri.parse(activity.videoPath)
                    }
                    if (shareItem.packageName == "album") {
                        // On Q and later, shareVideo runs with no storage permission check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            activity?.shareVideo()
                        } else {
                            if (ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                activity?.shareVideo()
                            } else {
                                // The rationale dialog uses the video-specific message. Without a
                                // rationale, the permission is requested and nothing is saved in
                                // this call.
                                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCallback.showRationale(
                                        activity,
                                        activity.getString(R.string.warn_need_permission),
                                        activity.getString(R.string.warn_need_permission_share_video),
                                        ActivityCallback(activity, 19)
                                    )
                                } else {
                                    activity.requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                }
                            }
                        }
                    } else {
                        if (shareItem.packageName == "more") {
                            val intent = Intent()
                            intent.setAction(Intent.ACTION_SEND)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            intent.type = "video/*"
                            activity.startActivity(Intent.createChooser(intent, "Share to :"))
                            // As in the branch below, refresh is requested only if the Work event
                            // has not marked the video as already shared.
                            if (!activity.snackbarShown) {
                                activity.viewModel.shouldRefresh = true
                            }
                        } else {
                            val packageName = shareItem.packageName
                            val className = shareItem.className
                            val intent2 = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_STREAM, uri)
                                type = "video/*"
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                `package` = packageName
                                if (className != null) {
                                    // packageName!! throws when a className is present without a
                                    // packageName.
                                    component = ComponentName(packageName!!, className)
                                }
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            activity.startActivity(Intent.createChooser(intent2, "Share to :"))
                            if (!activity.snackbarShown) {
                                activity.viewModel.shouldRefresh = true
                            }
                        }
                    }
                }
            }
            else -> {
                // Every non-zero kind assumes e is a Work; any other type throws
                // ClassCastException.
                val work = e as Work
                // The flag stored here is what the share branches above read before setting
                // shouldRefresh.
                activity.snackbarShown = work.sharedVideo
            }
        }
    }
}
