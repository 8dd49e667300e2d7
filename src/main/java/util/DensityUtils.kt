package util

import android.content.Context
import java.io.File

/**
 * Where the knitting screen writes the pictures of the works (work_<createTime>.png).
 */
object DensityUtils {
    @JvmStatic
    fun getKnittingDir(context: Context): File = File(context.filesDir, "knitting").apply { mkdirs() }
}
