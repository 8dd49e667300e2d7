package parcelables

import android.os.Parcel
import android.os.Parcelable
import app.cache.CacheKey
import app.view.state.ViewSelectionState
import app.view.state.ViewState

/**
 * Parcelable.Creator shared by several classes, the kind naming the class it reads: 10
 * app.view.state.ViewState, 11 app.view.state.ViewSelectionState, any other (1) app.cache.CacheKey.
 */
class IndexedCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * The saved states read themselves; for a CacheKey this reads what CacheKey.writeToParcel wrote:
     * the key, the entry count, then each key and value.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        when (kind) {
            10 -> return ViewState(parcel)
            11 -> return ViewSelectionState(parcel)
        }
        val key = parcel.readString()!!
        val size = parcel.readInt()
        val extras = LinkedHashMap<String, String>(size)
        repeat(size) {
            extras[parcel.readString()!!] = parcel.readString()!!
        }
        return CacheKey(key, extras)
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        10 -> arrayOfNulls<ViewState>(size)
        11 -> arrayOfNulls<ViewSelectionState>(size)
        else -> arrayOfNulls<CacheKey>(size)
    } as Array<Any?>
}
