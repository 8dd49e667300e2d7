/*
 * Draws one drawable at its intrinsic size, uniformly scaled to fit the view and centred, and
 * redraws when that drawable invalidates itself.
 */
package com.dradenex.coloring.crossstitch.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * Shows the video preview: the board drawable at its own size (the video size), scaled down to
 * fit and centred in the view.
 */
class VideoPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var drawable: Drawable? = null

    fun setDrawable(drawable: Drawable?) {
        // Detaches the old drawable so its invalidations no longer reach this view.
        this.drawable?.callback = null
        this.drawable = drawable
        drawable?.callback = this
        invalidate()
    }

    /**
     * Accepting our drawable here lets its invalidateSelf calls trigger a redraw.
     */
    override fun verifyDrawable(who: Drawable): Boolean = who === drawable || super.verifyDrawable(who)

    override fun onDraw(canvas: Canvas) {
        val d = drawable ?: return
        val w = d.intrinsicWidth
        val h = d.intrinsicHeight
        // Drawables without an intrinsic size report -1 and are skipped, which also avoids
        // dividing by zero.
        if (w <= 0 || h <= 0) return
        // Example: a 1000x500 view and a 400x400 drawable give min(2.5, 1.25) = 1.25, so the
        // drawing is 500x500, offset 250 across and 0 down.
        val scale = min(width.toFloat() / w, height.toFloat() / h)
        val saved = canvas.save()
        canvas.translate((width - w * scale) / 2f, (height - h * scale) / 2f)
        canvas.scale(scale, scale)
        d.setBounds(0, 0, w, h)
        d.draw(canvas)
        canvas.restoreToCount(saved)
    }
}
