package parcelables

import android.os.Parcel
import android.os.Parcelable
import app.cache.CacheKey

/**
 * Parcelable.Creator shared by several classes, the kind naming the class it reads. Kind 1 is
 * app.cache.CacheKey, the only one in use.
 */
class IndexedCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Reads what CacheKey.writeToParcel wrote: the key, the entry count, then each key and value.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        val key = parcel.readString()!!
        val size = parcel.readInt()
        val extras = LinkedHashMap<String, String>(size)
        repeat(size) {
            extras[parcel.readString()!!] = parcel.readString()!!
        }
        return CacheKey(key, extras)
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = arrayOfNulls<CacheKey>(size) as Array<Any?>
}
