package app.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect

/**
 * One stitch tile of width x height: the tile template tinted with color, and pattern (the light
 * and shade of the thread) drawn over it untinted.
 */
fun createPatternTile(tile: Bitmap, pattern: Bitmap, color: Int, width: Int, height: Int): Bitmap {
    val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    val dst = Rect(0, 0, width, height)
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    canvas.drawBitmap(tile, null, dst, paint)
    canvas.drawBitmap(pattern, null, dst, Paint(Paint.FILTER_BITMAP_FLAG))
    return out
}
