/*
 * Decides which house ad the gallery may show by checking whether two packages are installed, then
 * hands the groups to the adapter through ReplaceGroupsCoroutine on the main thread.
 */
package app.gallery

import app.ads.AdFlags
import com.dradenex.coloring.crossstitch.model.Group
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.StartupAdsCoroutine(adapter: GroupAdapter, groups: List<Any?>) {

    // Each flag is true only when its package is not installed.
    AdFlags.showCrossStitchAd = !AdFlags.isInstalled("com.knittinggames.crossstitch")
    AdFlags.showColoringBookAd = !AdFlags.isInstalled("com.dradenex.coloring.book")

    // Hand the groups to the adapter on the main thread
    withContext(Dispatchers.Main) { ReplaceGroupsCoroutine(adapter, groups, null).invoke(this, null) }
}
