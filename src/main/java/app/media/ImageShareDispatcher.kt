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
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.ShareActivity
import androidx.core.content.ContextCompat
import model.ShareItem
import sharing.ShareUtils

class ImageShareDispatcher(
    private val activity: ShareActivity,
    private val shareItem: ShareItem
) {
    operator fun invoke() {
        val file = activity.imageFile
        var uri: Uri? = null
        if (file != null) {
            val authority = activity.resources.getString(R.string.provider_authority)
            // The authority string must match a declared FileProvider that covers the file's
            // directory, otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, authority, file)
            Log.d("Knitting", "=======$uri")
        }
        if (uri != null) {
            if (shareItem.packageName == "album") {
                // From Q on, the save goes ahead without checking the legacy storage permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.shareImage()
                } else {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        activity.shareImage()
                    } else {
                        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCallback.showRationale(
                                activity,
                                activity.getString(R.string.warn_need_permission),
                                activity.getString(R.string.warn_need_permission_share_save),
                                ActivityCallback(activity, 18)
                            )
                        } else {
                            // This call only asks for the permission and saves nothing; whatever
                            // follows a grant depends on the launcher's result callback.
                            activity.requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                    }
                }
            } else {
                if (shareItem.packageName == "more") {
                    ShareUtils.shareToMore(activity, uri)
                    if (!activity.snackbarShown) {
                        activity.viewModel.shouldRefresh = true
                    }
                } else {
                    val packageName = shareItem.packageName
                    val className = shareItem.className
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, uri)
                        type = "image/*"
                        // The read grant lets the receiving app open the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        `package` = packageName
                        if (className != null) {
                            // packageName!! throws when an item has a className but no
                            // packageName.
                            component = ComponentName(packageName!!, className)
                        }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.startActivity(Intent.createChooser(intent, "Share to :"))
                    // The refresh flag is set only while no snackbar has been shown. This also
                    // holds in the "more" branch above.
                    if (!activity.snackbarShown) {
                        activity.viewModel.shouldRefresh = true
                    }
                }
            }
        }
    }
}
