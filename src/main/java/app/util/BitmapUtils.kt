package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream
import java.io.OutputStream

/**
 * The work file of a colouring: a PNG 64 pixels wide whose pixels are the stored words, row after
 * row (the 4096 low words, then the 4096 high words). Colours are kept unpremultiplied, so every
 * word comes back exactly as written.
 */
object BitmapUtils {
    @JvmStatic
    fun readPixels(stream: InputStream): IntArray {
        val options = BitmapFactory.Options()
        options.inPremultiplied = false
        options.inScaled = false
        val bitmap = BitmapFactory.decodeStream(stream, null, options) ?: return IntArray(0)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        bitmap.recycle()
        return pixels
    }

    @JvmStatic
    fun writePixels(low: IntArray, high: IntArray, stream: OutputStream): Boolean {
        val rows = (low.size + high.size) / 64
        val bitmap = Bitmap.createBitmap(64, rows, Bitmap.Config.ARGB_8888)
        bitmap.isPremultiplied = false
        bitmap.setPixels(low, 0, 64, 0, 0, 64, low.size / 64)
        bitmap.setPixels(high, 0, 64, 0, low.size / 64, 64, high.size / 64)
        val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        bitmap.recycle()
        return written
    }
}
