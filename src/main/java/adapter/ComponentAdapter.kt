/*
 * Starts a UCrop crop of an image from a PreviewActivity. It also offers a guard that throws on
 * API level 29 and above.
 */
package adapter

import android.net.Uri
import android.os.Build
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.yalantis.ucrop.UCrop
import java.io.File

class ComponentAdapter {

    /** Selects which of the merged behaviours this instance serves. */
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Requires a non-null uri and a PreviewActivity target, or it throws. The result is capped at
     * 120 by 120 pixels, written to a new timestamp-named .jpg in the activity's files directory,
     * and returned under request code 69.
     */
    fun cropAvatar(uri: Uri?) {
        val source = uri!!
        val activity = target as PreviewActivity
        val crop = UCrop.of(
            source,
            Uri.fromFile(File(activity.filesDir, "${System.currentTimeMillis()}.jpg"))
        )
        crop.withMaxResultSize(120, 120)
        val intent = crop.getIntent(activity)
        activity.startActivityForResult(intent, 69)
    }

    companion object {

        @JvmStatic
        fun checkBelowApi29() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
            }
        }
    }
}
