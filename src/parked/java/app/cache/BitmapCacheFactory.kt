package app.cache

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import app.wrapper.MultiWrapper
import builder.GenericBuilder
import common.CropOptionsBuilder
import compat.SystemServices
import fallback.FallbackPolicy

/**
 * Creates the memory cache: a size-bounded store when enabled and sized above zero,
 * otherwise a wrapper around the policy.
 */
class BitmapCacheFactory(
    val context: Context,
) {
    /** Fraction of the app's memory class given to the memory cache */
    var cacheSizeFraction: Double

    /** Whether to use a size-bounded memory cache */
    val useMemoryCache: Boolean

    /** Whether to use [GenericBuilder] as the policy instead of [FallbackPolicy] */
    val useCustomPolicy: Boolean

    init {
        var fraction = 0.2
        try {
            // Low-RAM devices get 15% rather than 20%. If the lookup throws, 20% stays.
            if (SystemServices.getSystemService(context, ActivityManager::class.java)!!.isLowRamDevice) {
                fraction = 0.15
            }
        } catch (e: Exception) {
        }
        cacheSizeFraction = fraction
        useMemoryCache = true
        useCustomPolicy = true
    }

    fun createCache(): CacheScope {
        val policy: CachePolicy =
            if (useCustomPolicy) {
                GenericBuilder()
            } else {
                FallbackPolicy(7)
            }

        val store: CacheStore
        if (useMemoryCache) {
            val fraction = cacheSizeFraction
            val size: Int
            if (fraction > 0.0) {
                // 256 is used when the ActivityManager lookup fails.
                var memoryClass = 256
                try {
                    val manager = SystemServices.getSystemService(context, ActivityManager::class.java)!!
                    memoryClass =
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) manager.largeMemoryClass
                        else manager.memoryClass
                } catch (e: Exception) {
                }
                // Memory class is in megabytes; for example, 0.2 × 256 × 1024 × 1024 gives
                // 53687091 bytes.
                size = (fraction * memoryClass * 1024.0 * 1024.0).toInt()
            } else {
                size = 0
            }
            // A zero size falls back to the same wrapper used when the memory cache is off.
            store = if (size > 0) CropOptionsBuilder(size, policy) else MultiWrapper(policy, 5)
        } else {
            store = MultiWrapper(policy, 5)
        }
        return CacheScope(store, policy)
    }
}
