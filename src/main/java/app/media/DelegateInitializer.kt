package app.media

import adapter.ComponentAdapter
import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Result of the image picker: the picked image goes to the crop screen (request 69), whose result
 * comes back to [owner]'s onActivityResult. Kind names the picker: 6 the video preview's avatar
 * (cropped by ComponentAdapter.cropAvatar), 0 the imported pictures.
 */
class DelegateInitializer(private val owner: Any, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val source = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || source == null) return
        if (owner is Fragment) {
            val context = owner.requireContext()
            UCrop.of(source, Uri.fromFile(File(context.filesDir, "crop_${System.currentTimeMillis()}.png")))
                .start(context, owner)
        } else {
            ComponentAdapter(owner, kind).cropAvatar(source)
        }
    }
}
