package model

import android.graphics.drawable.Drawable

/**
 * One target in the share grid: an app that takes ACTION_SEND, or one of the markers "album" and
 * "more" that the share screens add around the queried apps.
 */
data class ShareItem(
    var icon: Drawable? = null,
    var packageName: String? = null,
    var className: String? = null,
    var label: CharSequence? = null,
    var backgroundRes: Int = 0,
) {
    /** The target this item stands for: its package and activity. */
    val kind: String get() = "$packageName/$className"
}
