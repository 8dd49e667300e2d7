package app.ads

import android.content.pm.PackageManager
import com.dradenex.coloring.crossstitch.KnittingApp

/**
 * Which ads the lists show: a house ad for a sister app is shown only while that app is not
 * installed, and the ad slot in the group list only while native or banner ads are on.
 */
object AdFlags {
    @JvmField
    var showCrossStitchAd = false

    @JvmField
    var showColoringBookAd = false

    @JvmField
    var nativeAdsEnabled = false

    @JvmField
    var bannerAdsEnabled = false

    @JvmStatic
    fun isInstalled(packageName: String): Boolean = try {
        KnittingApp.instance.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
