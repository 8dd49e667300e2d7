package filter

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Reduces a picture to at most [radius] colours (median cut), so that every stitch of the board
 * takes one of a small palette. With sanitizing on, transparent parts are laid over white first.
 */
class PixelFilter {
    private var radius = 32
    private var sanitize = false

    fun setRadius(radius: Int): PixelFilter = apply { this.radius = radius }

    fun setSanitizeEnabled(enabled: Boolean): PixelFilter = apply { sanitize = enabled }

    /** The ARGB pixels of [bitmap], row by row, each replaced by its palette colour. */
    fun process(bitmap: Bitmap): IntArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        if (sanitize) {
            for (i in pixels.indices) {
                val a = Color.alpha(pixels[i])
                fun over(c: Int) = (c * a + 255 * (255 - a)) / 255
                pixels[i] = Color.rgb(over(Color.red(pixels[i])), over(Color.green(pixels[i])), over(Color.blue(pixels[i])))
            }
        }
        // Split the box with the widest channel range at its median until there are enough boxes.
        val boxes = mutableListOf(pixels.indices.toMutableList())
        while (boxes.size < radius) {
            val (box, widest) = boxes.filter { it.size > 1 }.map { it to range(pixels, it) }.maxByOrNull { it.second.second } ?: break
            val (channel, span) = widest
            if (span == 0) break
            box.sortBy { (pixels[it] shr channel) and 0xFF }
            boxes.remove(box)
            boxes.add(box.subList(0, box.size / 2).toMutableList())
            boxes.add(box.subList(box.size / 2, box.size).toMutableList())
        }
        val result = IntArray(pixels.size)
        for (box in boxes) {
            if (box.isEmpty()) continue
            val r = box.sumOf { Color.red(pixels[it]) } / box.size
            val g = box.sumOf { Color.green(pixels[it]) } / box.size
            val b = box.sumOf { Color.blue(pixels[it]) } / box.size
            val colour = Color.argb(Color.alpha(pixels[box[0]]), r, g, b)
            for (i in box) result[i] = colour
        }
        return result
    }

    /** The shift of the channel with the widest range in [box], and that range. */
    private fun range(pixels: IntArray, box: List<Int>): Pair<Int, Int> =
        listOf(16, 8, 0).map { shift ->
            val values = box.map { (pixels[it] shr shift) and 0xFF }
            shift to (values.max() - values.min())
        }.maxBy { it.second }
}
