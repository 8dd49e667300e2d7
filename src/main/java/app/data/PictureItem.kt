package app.data

/**
 * A picture the user imported (table UserPicture), newest first by createTime.
 */
data class PictureItem(
    var id: Int,
    var src: String,
    var width: Int,
    var height: Int,
    var createTime: Long,
    var imported: Boolean,
    var workPath: String?
) {
    /** A new picture from an image uri; the database gives it its id. */
    constructor(src: String) : this(0, src, 0, 0, System.currentTimeMillis(), false, null)
}
