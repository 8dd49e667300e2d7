package com.dradenex.coloring.library

/**
 * One community work as stored in Firestore "works/<uid>_<wid>" (read with toObject, so every
 * field has a default). isLike is local: whether this device liked it.
 */
class PublishColoringWork {
    @JvmField
    var uid: String? = null
    @JvmField
    var wid: String? = null
    @JvmField
    var author: String? = null
    @JvmField
    var avatar: String? = null
    @JvmField
    var tplName: String? = null
    @JvmField
    var colorsUrl: String? = null
    @JvmField
    var previewUrl: String? = null
    @JvmField
    var likes: Int? = null
    @JvmField
    var favorites: Int? = null
    @JvmField
    var isLike: Boolean = false
}
