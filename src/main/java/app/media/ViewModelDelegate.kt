package app.media

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Image picker of a screen: the chooser of gallery apps is started through [launcher], and
 * [callback] gets the picked image. It registers when created, so it is made as a property of its
 * activity or fragment.
 */
class ViewModelDelegate(val owner: ActivityResultCaller, callback: ActivityResultCallback<ActivityResult>) {

    var chooserTitle: CharSequence? = null

    val launcher = owner.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)

    val activity: Context get() = if (owner is Fragment) owner.requireActivity() else owner as Context

    /** One explicit intent per app that handles [action] for images. */
    fun queryIntentActivities(pm: PackageManager, action: String): List<Intent> {
        val base = if (action == Intent.ACTION_GET_CONTENT) Intent(action) else Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        base.type = "image/*"
        return pm.queryIntentActivities(base, 0).map {
            Intent(base).setComponent(ComponentName(it.activityInfo.packageName, it.activityInfo.name))
                .setPackage(it.activityInfo.packageName)
        }
    }
}
