package app.ui.page

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Side pages shrink by up to [minScale] of their size as they move off centre.
 */
class ScalePageTransformer(private val minScale: Float) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = 1f - minScale * minOf(abs(position), 1f)
        page.scaleX = scale
        page.scaleY = scale
    }
}
