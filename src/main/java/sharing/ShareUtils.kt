package sharing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import model.ShareItem

object ShareUtils {

    /** One item per activity that handles [intent], with its icon and label. */
    @JvmStatic
    fun queryShareActivities(activity: Activity, intent: Intent): MutableList<ShareItem> {
        val pm = activity.packageManager
        return pm.queryIntentActivities(intent, 0).mapTo(ArrayList()) {
            ShareItem(
                icon = it.loadIcon(pm),
                packageName = it.activityInfo.packageName,
                className = it.activityInfo.name,
                label = it.loadLabel(pm),
            )
        }
    }

    /** The system chooser for an image at [uri]. */
    @JvmStatic
    fun shareToMore(activity: Activity, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "Share to :"))
    }
}
