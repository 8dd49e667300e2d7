/*
 * Models a picture group within a category. It holds a cover path, localised names and a derived
 * list of pictures. Each picture id and file name comes from the group id, picPrefixName and a
 * sequence number, so getPicture and getPictures build matching Picture objects.
 */
package com.dradenex.coloring.crossstitch.model

import android.content.Context

data class Group(
    var id: Int = 0,
    var cid: Int = 0,
    var cover: String? = null,
    var enable: Boolean = true,
    var price: Int = 0,
    var size: Int = 0,
    var newGroup: Boolean = false,
    var name: String = "",
    var nameZhCn: String? = null,
    var nameZhTw: String? = null,
    var orderNo: Int = 0,
    var isNew: Boolean = false,
    var picPrefixName: String? = null
) {

    fun coverPath(): String {
        return when {
            // A null cover gives an empty string, not an asset URI.
            cover == null -> ""
            cover!!.startsWith("file:///android_asset/", true) || cover!!.startsWith("gs://", true) ->
                cover!!
            else -> "file:///android_asset/" + cover!!
        }
    }


    fun displayName(context: Context): String {
        val lan = context.resources.configuration.locales[0].language
        val region = context.resources.configuration.locales[0].country
        return if (lan.endsWith("zh", true)) {
            if (region.endsWith("tw", true) || region.endsWith("hk", true)) nameZhTw ?: name else nameZhCn ?: name
        } else {
            name
        }
    }

    /**
     * picPrefixName must be non-null, or the !! throws. The suffix is ".png" only when the prefix
     * contains "coloring". For example, prefix "coloring_a" with seq 0 gives "coloring_a01.png"
     * and the group's own id, and seq 9 gives "coloring_a10.png" and id + 9.
     */
    fun getPicture(seq: Int): Picture {
        val sufix = if (picPrefixName!!.contains("coloring")) ".png" else ".jpg"
        val path = "$picPrefixName${(seq + 1).toString().padStart(
            2,
            '0'
        )}$sufix"
        return Picture(
            id + seq,
            path
        )
    }

    fun getPictures(): MutableList<Picture> {
        val res = mutableListOf<Picture>()
        // Uses the same naming rule as getPicture for seq 0 until size. A size of 0 returns an
        // empty list without reading picPrefixName.
        for (i in 0 until size) {
            val sufix = if (picPrefixName!!.contains("coloring")) ".png" else ".jpg"
            val path = "$picPrefixName${(i + 1).toString().padStart(
                2,
                '0'
            )}$sufix"
            val pic = Picture(
                id + i,
                path
            )
            res.add(pic)
        }
        return res
    }
}
