/*
 * Loads the home items, sets both ad flags according to whether each promoted package is
 * installed, and then fills the adapter on the main thread.
 */
package app.home

import app.ads.AdFlags
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.loadCategories(adapter: HomeAdapter) {
    val itemList = viewModel.syncUnlockedPictures()

    // The flags must be set before fillAds, because HomeAdapter reads them when it binds the ad
    // card.
    AdFlags.showCrossStitchAd = !AdFlags.isInstalled("com.example.crossstitch")
    AdFlags.showColoringBookAd = !AdFlags.isInstalled("com.example.coloring.book")
    withContext(Dispatchers.Main) {
        fillAds(itemList, adapter)
    }
}
