package app.export

import android.content.Intent
import android.net.Uri
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.export.FilterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Make a cross-stitch of the coloured picture: the 512 px image the editor wrote to
 * cache/coloring2crossstitch.png at Done opens in KnittingActivity as a new pattern. A work id
 * shaped like C_uid_wid (a community work) also passes its uid and wid.
 */
suspend fun CrossStitchConversion(activity: FilterActivity) {
    val file = File(activity.cacheDir, "coloring2crossstitch.png")
    withContext(Dispatchers.Main) {
        val i = Intent(activity, KnittingActivity::class.java)
        i.putExtra("imgPath", Uri.fromFile(file).toString())
        val workId = activity.workId
        if (workId?.startsWith("C_") == true)
            try {
                i.putExtra("coloringUid", workId.split("_")[1])
                i.putExtra("coloringWid", workId.split("_")[2])
            } catch (e: Exception) {
            }
        activity.startActivity(i)
        activity.crossStitchStarted = false
    }
}
