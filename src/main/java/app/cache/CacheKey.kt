/*
 * Identifies a cached entry by a string key plus string extras, and writes both into a Parcel.
 */
package app.cache

import android.os.Parcel
import android.os.Parcelable
import parcelables.IndexedCreator

/**
 * Cache key with additional extras for unique identification
 */
data class CacheKey(
        val key: String,
        val extras: Map<String, String>
) : Parcelable {
        constructor(key: String) : this(key, emptyMap())

        override fun toString(): String {
                return "Key(key=$key, extras=$extras)"
        }

        override fun describeContents(): Int = 0

        /**
         * The layout is the key, then the extras count, then each extra as a key string followed
         * by its value string, in the map's iteration order. A reader must consume the fields in
         * this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(key)
                parcel.writeInt(extras.size)
                extras.forEach { (k, v) ->
                        parcel.writeString(k)
                        parcel.writeString(v)
                }
        }

        companion object {
                @JvmField
                @Deprecated("")
                @Suppress("UNCHECKED_CAST")
                val CREATOR: Parcelable.Creator<CacheKey> =
                        IndexedCreator(1) as Parcelable.Creator<CacheKey>
        }
}
