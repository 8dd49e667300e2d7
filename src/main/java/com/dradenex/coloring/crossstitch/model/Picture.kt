package com.dradenex.coloring.crossstitch.model

data class Picture(
    var id: Int = 0,
    var src: String,
    var width: Int = 0,
    var height: Int = 0,
    var gid: Int = 0,
    var orderNo: Int = 0,
    var price: Int = 0,
    var owned: Boolean = false,
    var workPath: String? = null
) {
    // The colouring catalogue (HomeViewModel) names its pictures this way.
    constructor(coloringId: Int, imgSrc: String, category: Int, rate: Int) :
        this(id = coloringId, src = imgSrc, gid = category, price = rate)

    // file name of the picture, without folder and 4-character extension
    val name: String
        get() {
            // With no slash, start is 0. For "coloring/cat.png" this yields "cat"; substring
            // throws if fewer than four characters follow the last slash.
            val start = src.lastIndexOf("/") + 1
            val end = src.length - 4
            return src.substring(start, end)
        }

    fun getAbsoluteSrcPath(): String {
        if (src.startsWith("file:///android_asset/", true)
            || src.startsWith("gs://", true)
        ) {
            // already an asset or gs:// path
            return src
        } else {
            return "file:///android_asset/$src"
        }
    }

    fun getCoverPath(): String {
        if (isColoringPic()) {
            if (src.startsWith("gs://", true)) {
                // for gs:// coloring pictures the cover is in the 'thumbnail' folder.
                return src.replace("outline/", "thumbnail/")
            } else {
                return "${getParentPath()}512/${name}.png"
            }
        } else {
            // otherwise the cover picture path is the absoluteSrcPath
            return getAbsoluteSrcPath()
        }
    }

    fun isColoringPic(): Boolean {
        // Case-insensitive and matched anywhere in the path, not only as a prefix.
        return src.contains("coloring/",true)
                || src.contains("outline/",true)
                || src.contains("thumbnail/",true)
    }

    private fun getParentPath(): String {
        val absoluteSrcPath = getAbsoluteSrcPath()
        return absoluteSrcPath.substring(0, absoluteSrcPath.lastIndexOf("/") + 1)
    }
}
