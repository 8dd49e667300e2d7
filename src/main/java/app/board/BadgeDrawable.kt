/*
 * Draws a filled rounded rectangle over its bounds with a fixed short label centred on it. It
 * reports the label's measured size as its intrinsic size, so a host can size the badge to fit the
 * text. Alpha and colour filter reach only the text paint; the background paint keeps its own
 * settings.
 */
package app.board

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.dradenex.coloring.crossstitch.R

class BadgeDrawable(private val resources: Resources) : Drawable() {
	private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG) // 0x1
	private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG) // 0x1

	private val textBaseline: Float
	private val label: String = "AD"
	private val badgeWidth: Int
	private val badgeHeight: Int

	init {
		backgroundPaint.color = -0x10000
		textPaint.apply {
			color = -0x1
			isFakeBoldText = true
			textAlign = Paint.Align.CENTER
			textSize = resources.getDimension(R.dimen.badge_drawable_text_size)
		}
		val metrics = textPaint.fontMetrics
		textBaseline = -metrics.descent + 0.5f * (metrics.descent - metrics.ascent)
		// Adding 0.5 before truncating rounds the measured width, so 23.6 becomes 24.
		badgeWidth = (textPaint.measureText(label, 0, label.length) + 0.5).toInt()
		// getFontMetricsInt(null) returns the font's recommended line spacing, which is used as
		// the badge height.
		badgeHeight = textPaint.getFontMetricsInt(null)
	}

	override fun draw(canvas: Canvas) {
		// The corner radius is read from resources on every draw.
		val cornerSize = resources.getDimension(R.dimen.badge_drawable_corner_size)
		canvas.drawRoundRect(RectF(bounds), cornerSize, cornerSize, backgroundPaint)
		canvas.drawText(
			this.label,
			0,
			this.label.length,
			bounds.centerX().toFloat(),
			textBaseline + bounds.centerY(),
			textPaint
		)
	}

	override fun setAlpha(p0: Int) {
		textPaint.alpha = p0
	}

	override fun setColorFilter(p0: ColorFilter?) {
		textPaint.colorFilter = p0
	}

	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
	override fun getIntrinsicHeight(): Int = badgeHeight
	override fun getIntrinsicWidth(): Int = badgeWidth
}
