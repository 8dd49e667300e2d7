/*
 * Starts KnittingActivity with the image file's URI and, for work ids starting with C_, their uid
 * and wid parts, then clears the saving flag.
 */
package app.export

import android.content.Intent
import android.net.Uri
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.export.ExportActivity
import java.io.File

internal fun LaunchKnittingCoroutine(activity: ExportActivity, file: File) {
    val i = Intent(activity, KnittingActivity::class.java)
    val u = Uri.fromFile(file)
    i.putExtra("imgPath", u.toString())

    if (activity.workId?.startsWith("C_") == true)
        try {
            // Example: C_abc_42 splits into [C, abc, 42], giving coloringUid abc and coloringWid
            // 42. With too few parts the exception is swallowed.
            i.putExtra("coloringUid", activity.workId!!.split("_")[1])
            i.putExtra("coloringWid", activity.workId!!.split("_")[2])
        }
        catch (e:Exception) {}

    activity.startActivity(i)
    activity.saving = false
}
