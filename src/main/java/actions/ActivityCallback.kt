package actions

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dradenex.coloring.crossstitch.activity.ShareActivity
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity

/**
 * The positive button of the storage-permission rationale: it asks for the permission through
 * the share screen's launcher. Kind 18 is the image share screen, 19 the video share screen.
 */
class ActivityCallback(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            18 -> (activity as ShareActivity).requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> (activity as ShareVideoActivity).requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    companion object {
        /** The rationale dialog: [title], [message] and an OK button running [onConfirm]. */
        @JvmStatic
        fun showRationale(activity: Activity, title: String, message: String, onConfirm: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
