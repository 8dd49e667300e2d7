/*
 * Composites a background bitmap, a base title drawable and an optional overlay into one layer
 * faded by alphaValue. Animator listeners move the layers by changing slideOffset and dragOffset,
 * and the swap listener later promotes the overlay to base.
 */
package app.board

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

internal class LayeredDrawable : Drawable() {
    lateinit var resources: Resources
    lateinit var image: Bitmap
    lateinit var baseDrawable: ArrowTitleDrawable
    var overlay: ArrowTitleDrawable? = null
    var animating = false
    var slideOffset = 0f
    var dragOffset = 0f
    /**
     * Starts at 0, so nothing is visible until setAlpha is called.
     */
    var alphaValue = 0
    override fun draw(canvas: Canvas) {
        // Drawing into one alpha layer fades all parts together instead of blending each one
        // separately.
        val layer = canvas.saveLayerAlpha(
            RectF(bounds),
            alphaValue
        )
        var tmp = Rect(bounds)
        tmp.offset(0, slideOffset.toInt())
        // The image is stretched to the bounds and moves with the slide only; the base also
        // follows the drag.
        canvas.drawBitmap(image, null, tmp, null)
        tmp = Rect(bounds)
        tmp.offset(0, slideOffset.toInt() + dragOffset.toInt())
        baseDrawable.bounds = tmp
        baseDrawable.draw(canvas)
        // The overlay keeps whatever bounds its update listener last gave it.
        overlay?.draw(canvas)
        canvas.restoreToCount(layer)
    }

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getAlpha(): Int {
        return alphaValue
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }
}
