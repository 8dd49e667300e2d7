/*
 * Builds the patterned board image once. It runs only when neither filledBmp nor bottomBmp exists:
 * it allocates a bitmap of one cell per source pixel, makes a tile for each palette color in three
 * sizes, and paints each source pixel's small tile into its cell. The finished image moves from
 * bottomBmp to filledBmp, and postInvalidate asks the view to redraw, which works from any thread.
 */
package app.board

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import app.tile.createPatternTile
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

suspend fun bitmapRebuildCoroutine(view: KnittingView) {
    // The whole body runs only when both bitmaps are null, so a build in progress (bottomBmp set)
    // or a finished one (filledBmp set) skips it.
    if (!(view.filledBmp != null || view.bottomBmp != null)) {
        // First pass at pattern image
        try {
            val srcWidth = view.src!!.width
            val srcHeight = view.src!!.height
            val cellSize = KnittingView.calcCellSize(view)
            // The size is in cells times pixels; for example, a 40x30 source with cell size 8
            // gives a 320x240 ARGB bitmap.
            view.bottomBmp = Bitmap.createBitmap(
                srcWidth * cellSize,
                srcHeight * cellSize,
                Bitmap.Config.ARGB_8888
            )

            // load the tile template
            val outlineTile = (view.context.getDrawable(R.drawable.ic_outline_tile) as BitmapDrawable).bitmap
            (view.context.getDrawable(R.drawable.ic_finished_small) as BitmapDrawable).bitmap
            // The tile side is capped at 120 px, so at the cap the medium and small copies are 90
            // and 60 px.
            val tileSize = minOf(view.patternSize, 120)

            // Create bitmaps for all the colors
            for (color in view.colorList) {
                val bitmap: Bitmap = createPatternTile(outlineTile, view.overlayDrawable!!.bitmap, color,
                    tileSize, tileSize)
                // The maps are keyed by color int, so a color repeated in colorList replaces the
                // earlier tiles.
                view.largeColorBmps.put(color, bitmap)
                view.mediumColorBmps.put(
                    color, Bitmap.createScaledBitmap(
                        bitmap,
                        (tileSize * 0.75f).toInt(),
                        (tileSize * 0.75f).toInt(),
                        true
                    )
                )
                view.smallColorBmps.put(
                    color, Bitmap.createScaledBitmap(
                        bitmap,
                        (tileSize * 0.5f).toInt(),
                        (tileSize * 0.5f).toInt(),
                        true
                    )
                )
            }

            // draw tiles into the image
            val canvas = Canvas(view.bottomBmp!!)
            val dst = RectF()
            Rect()
            val paint = Paint()
            paint.isAntiAlias = false
            paint.isDither = false
            paint.isFilterBitmap = false
            var idx: Int
            val overlayBitmap =
                Bitmap.createScaledBitmap(view.overlayDrawable!!.bitmap, cellSize, cellSize, true)
            val srcPixels: IntArray? = view.pixelColors

            var y = 0
            while (y < srcHeight) {
                for (x in 0 until srcWidth) {
                    // The index is row-major, so pixelColors must hold at least width*height
                    // entries. Every color in it must also be a key in smallColorBmps, or the !!
                    // throws and the catch block runs.
                    idx = y * view.src!!.width + x
                    val color: Int = srcPixels!![idx]

                    // Cell (3,2) with cell size 8 covers x 24..32 and y 16..24, and the small tile
                    // is stretched to fill that rect.
                    dst.left = x * cellSize.toFloat()
                    dst.top = y * cellSize.toFloat()
                    dst.right = dst.left + cellSize
                    dst.bottom = dst.top + cellSize

                    canvas.drawBitmap(view.smallColorBmps[color]!!, null, dst, null)
                }
                y++
            }
            overlayBitmap.recycle()
            // bottomBmp is cleared only after the handoff, so the null check above stays false
            // from here on.
            view.filledBmp = view.bottomBmp
            view.bottomBmp = null
            view.postInvalidate()
        } catch (e: Exception) {
            // Failures are logged and the partial bitmap dropped so a later call can rebuild;
            // callers get no signal.
            Log.e("Knitting", "=========initDstImg============$e")
            view.bottomBmp = null
        }
    }
}
