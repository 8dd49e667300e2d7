/*
 * Draws a Lottie frame filling its bounds and a bold, centred text line below the middle, which
 * offset can lift. The text's opacity combines textAlpha with the alpha passed to setAlpha, and
 * the colour filter applies only to the text.
 */
package app.board

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieDrawable
import com.dradenex.coloring.crossstitch.R

class LottieTextDrawable(
	resources: Resources,
	private val lottieDrawable: LottieDrawable,
	private val text: String
) : Drawable() {
	private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG) // 0x1
	private val matrix = Matrix()
	private val textBaseline: Float

	var textAlpha: Int = 255

	private var drawableAlpha: Int = 255

	var offset: Float = 0f

	init {
		textPaint.apply {
			color = 0xffffff00.toInt()
			isFakeBoldText = true
			textAlign = Paint.Align.CENTER
			textSize = resources.getDimension(R.dimen.lottie_text_drawable_text_size)
		}
		val metrics = textPaint.fontMetrics
		textBaseline = -metrics.descent + 0.5f * (metrics.descent - metrics.ascent)
		val width = textPaint.measureText(text, 0, text.length)
		val height = textPaint.getFontMetricsInt(null)
	}


	override fun draw(canvas: Canvas) {
		// The translation is scoped between save and restore, so the text below is placed in plain
		// canvas coordinates.
		canvas.save()
		matrix.setTranslate(bounds.left.toFloat(), bounds.top.toFloat())
		canvas.concat(matrix)
		lottieDrawable.bounds = bounds
		lottieDrawable.draw(canvas)
		canvas.restore()

		// Multiplies the two alphas; for example, textAlpha 200 and drawable alpha 128 give 25600
		// / 255 = 100.
		textPaint.alpha = this.textAlpha * drawableAlpha / 255
		// The baseline sits 10% of the height below centre (20 px for a 200 px drawable), minus
		// offset, so a larger offset raises the text.
		canvas.drawText(
			text,
			0,
			text.length,
			bounds.centerX().toFloat(),
			bounds.height().toFloat() * 0.1f + bounds.centerY().toFloat() + textBaseline - offset,
			textPaint
		)
	}

	override fun setAlpha(p0: Int) {
		drawableAlpha = p0
	}

	override fun setColorFilter(p0: ColorFilter?) {
		textPaint.colorFilter = p0
	}

	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

	override fun getIntrinsicHeight(): Int = bounds.height()
	override fun getIntrinsicWidth(): Int = bounds.width()

	override fun setBounds(rect: Rect) {
		super.setBounds(rect)
	}
}
