package app.util

import android.content.res.Resources

/**
 * dp to pixels with the system display density, rounded to the nearest pixel.
 */
object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
