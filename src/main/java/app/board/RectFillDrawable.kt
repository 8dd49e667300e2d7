/*
 * Fills its bounds with fillPaint inside a saved layer, so an alpha or colour filter set on the
 * drawable reaches that fill.
 */
package app.board

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RectFillDrawable : Drawable() {
	val fillPaint = Paint()
	/**
	 * Read into fillPaint only during init; draw uses fillPaint.color, which is public and can be
	 * set directly.
	 */
	var fillColor = 0xffffffff.toInt()

	init {
		fillPaint.apply {
			isAntiAlias = true
			strokeJoin = Paint.Join.ROUND
			strokeCap = Paint.Cap.ROUND
			style = Paint.Style.FILL
			color = fillColor
		}
	}

	override fun draw(canvas: Canvas) {
		val checkPoint = canvas.saveLayer(RectF(bounds), null)
		canvas.drawRect(bounds, fillPaint)
		canvas.restoreToCount(checkPoint)
	}

	override fun setAlpha(p0: Int) {
		fillPaint.alpha = p0
	}

	override fun setColorFilter(p0: ColorFilter?) {
		fillPaint.colorFilter = p0
	}

	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

	override fun getIntrinsicHeight(): Int = bounds.height()

	override fun getIntrinsicWidth(): Int = bounds.width()
}
