/*
 * Models a category with a cover image and localised names. The cover is turned into an asset URI,
 * and the name is picked from the device's first locale.
 */
package com.dradenex.coloring.crossstitch.model

import android.content.Context

data class Category(
    var id: Int = 0,
    var name: String = "",
    var nameZhCn: String? = null,
    var nameZhTw: String? = null,
    var cover: String,
    var orderNo: Int = 0,
    var isNew: Boolean = false
) {
    companion object {
        const val CROSS_STITCH = 7
    }
    fun coverPath(): String {
        return if (cover.startsWith("file:///android_asset/", true) || cover.startsWith("gs://", true)) cover
        else "file:///android_asset/" + cover
    }

    fun displayName(context: Context): String {
        val lan = context.resources.configuration.locales[0].language
        val region = context.resources.configuration.locales[0].country
        return if (lan.endsWith("zh", true)) {
            // Chinese with region TW or HK uses nameZhTw, and other Chinese regions use nameZhCn.
            // Either one falls back to name when null.
            if (region.endsWith("tw", true) || region.endsWith("hk", true)) nameZhTw ?: name else nameZhCn ?: name
        } else {
            name
        }
    }
}
