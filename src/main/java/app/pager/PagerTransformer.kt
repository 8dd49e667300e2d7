package app.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Cover-flow pages: kind 1 shrinks and fades the side pages, down to 85 % size and 50 % opacity
 * one page away from the centre.
 */
class PagerTransformer(val kind: Int) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        val scale = 1f - 0.15f * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.5f * offset
    }
}
