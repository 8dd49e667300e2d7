/*
 * Draws an optional bitmap stretched over its bounds with a rectangle erased from it. Both the
 * bitmap and the erase go into an offscreen layer, so DST_OUT clears only the bitmap's pixels and
 * not what already lies on the canvas.
 */
package app.board

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable

class CutoutBitmapDrawable : Drawable() {
	private val cutoutPaint = Paint()

	/**
	 * Given in the same canvas coordinates as bounds, not relative to them.
	 */
	var cutoutRect = RectF(0f, 0f, 0f, 0f)
	var bitmap: Bitmap? = null

	init {
		cutoutPaint.apply {
			isAntiAlias = true
			strokeJoin = Paint.Join.ROUND
			strokeCap = Paint.Cap.ROUND
			style = Paint.Style.FILL
			color = -0x1
		}
	}

	override fun draw(canvas: Canvas) {
		val checkPoint = canvas.saveLayer(RectF(bounds), null)
		// The previous draw leaves DST_OUT on the paint; clearing it here keeps the bitmap from
		// being drawn as an erase.
		cutoutPaint.xfermode = null
		// With no bitmap the layer stays empty and nothing shows.
		bitmap?.let {
			canvas.drawBitmap(it, null, RectF(bounds), cutoutPaint)
		}
		// Punch the cutout rectangle out of the bitmap layer
		cutoutPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
		canvas.drawRect(cutoutRect, cutoutPaint)
		canvas.restoreToCount(checkPoint)
	}

	override fun setAlpha(p0: Int) {
		cutoutPaint.alpha = p0
	}

	override fun setColorFilter(p0: ColorFilter?) {
		cutoutPaint.colorFilter = p0
	}

	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

	override fun getIntrinsicHeight(): Int = bounds.height()

	override fun getIntrinsicWidth(): Int = bounds.width()
}
