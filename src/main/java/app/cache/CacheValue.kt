package app.cache

import android.graphics.Bitmap

/**
 * Cache value with bitmap and its extras
 */
data class CacheValue(val bitmap: Bitmap, val extras: Map<String, String>){
    /**
     * Short form for logs. Equality still comes from the data class over bitmap and extras.
     */
    override fun toString(): String {
        return "Value(bitmap=$bitmap, extras=$extras)"
    }
}
