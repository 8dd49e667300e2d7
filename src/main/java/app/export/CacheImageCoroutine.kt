/*
 * Points at coloring2crossstitch.png in the activity's cache directory, then opens the knitting
 * screen with that file on the main thread.
 */
package app.export

import com.dradenex.coloring.export.ExportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun CacheImageCoroutine(activity: ExportActivity) {
    val file = File(activity.cacheDir, "coloring2crossstitch.png")
    withContext(Dispatchers.Main) { LaunchKnittingCoroutine(activity, file) }
}
