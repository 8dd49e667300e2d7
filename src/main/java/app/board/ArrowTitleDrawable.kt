/*
 * Draws a single-line bar inside its bounds: a bold, shadowed title at the left, a subtitle
 * centred in the space to its right, and an optional arrow icon at the right edge. setTitle and
 * layoutText keep titleStart, titleGap, titleBaseline and titleWidth in step with the text. draw
 * only reads those cached values, together with trailingSpace and arrowMargin. Each baseline is
 * computed so that the line's ascent-to-descent box is centred on bounds.centerY().
 */
package app.board

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.util.DensityUtils
import com.dradenex.coloring.crossstitch.R

class ArrowTitleDrawable(resources: Resources) : Drawable() {
	private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG) // 0x1
	private val subtitlePaint =
		Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
			color = 0xffffffff.toInt()
			textAlign = Paint.Align.CENTER
		}
	private var titleStart = 0f
	private var titleGap = 0f
	private var titleWidth = 0f
	/**
	 * Width reserved at the right of the subtitle area. Like arrowMargin, it only changes where
	 * the subtitle is centred and where the arrow sits, and setting it does not redraw by itself.
	 */
	var trailingSpace = 0f
	var arrowMargin = 0f
	private var title: String = ""
	var subtitle: String = ""

	private val arrowIcon = resources.getDrawable(R.drawable.widget_controller_pad_play, null)
	private val arrowSize = DensityUtils.dpToPx(20)

	private var titleBaseline = 0f
	private val subtitleBaseline: Float
	var showArrow = false

	init {
		titlePaint.apply {
			color = 0xffffffff.toInt()
			isFakeBoldText = true
			textAlign = Paint.Align.LEFT
			setShadowLayer(DensityUtils.dpToPx(2).toFloat(), 0f, 0f, -0x1000000)
		}
		layoutText(resources.getDimension(R.dimen.arrow_title_drawable_title_size))
		subtitlePaint.textSize = resources.getDimension(R.dimen.arrow_title_drawable_subtitle_size)
		val subtitleMetrics = subtitlePaint.fontMetrics
		subtitleBaseline =
			-subtitleMetrics.descent + 0.5f * (subtitleMetrics.descent - subtitleMetrics.ascent)
		arrowIcon.bounds = Rect(0, 0, DensityUtils.dpToPx(20), DensityUtils.dpToPx(20))
	}

	fun setTitle(newTitle: String) {
		title = newTitle
		// An empty title gets no start inset and no gap, so the subtitle's free region begins at
		// the left edge.
		if (title.isEmpty()) {
			titleStart = 0f
			titleGap = 0f
		} else {
			titleStart = DensityUtils.dpToPx(8).toFloat()
			titleGap = DensityUtils.dpToPx(4).toFloat()
		}
		// Re-measures titleWidth for the new text at the current size; without this, draw would
		// centre the subtitle against the old width.
		layoutText(titlePaint.textSize)
	}

	fun layoutText(titleSize: Float) {
		titlePaint.textSize = titleSize
		val fontMetrics = titlePaint.fontMetrics
		// With ascent -40 and descent 10 this gives -10 + 25 = 15, so text drawn at centerY + 15
		// spans from centerY - 25 to centerY + 25.
		titleBaseline = -fontMetrics.descent + 0.5f * (fontMetrics.descent - fontMetrics.ascent)
		titleWidth = titlePaint.measureText(title, 0, title.length)
	}

	override fun draw(canvas: Canvas) {
		canvas.drawText(
			title,
			0,
			title.length,
			bounds.left + titleStart,
			titleBaseline + bounds.centerY(),
			titlePaint
		)
		// Half of the free span between the end of the title plus the gap and the right edge, less
		// trailingSpace and arrowMargin. For example, width 300, titleWidth 80, start 8, gap 4,
		// trailing 40 and margin 8 give 80, so the subtitle x is left + 172, midway between left +
		// 92 and left + 252.
		val subtitleOffset1 =
			(bounds.width() - titleWidth - titleStart - titleGap - trailingSpace - arrowMargin) / 2
		canvas.drawText(
			subtitle,
			0,
			subtitle.length,
			bounds.left + titleWidth + titleStart + titleGap + subtitleOffset1,
			subtitleBaseline + bounds.centerY(),
			subtitlePaint
		)
		if (showArrow) {
			// arrowIcon's bounds stay an arrowSize square across draws, so using its width here
			// puts the icon's right edge arrowMargin inside bounds.right.
			val cx = bounds.right - arrowMargin - arrowIcon.bounds.width()
			val cy = bounds.top + (bounds.height() - arrowIcon.bounds.height()) / 2f
			arrowIcon.bounds =
				Rect(cx.toInt(), cy.toInt(), (cx + arrowSize).toInt(), (cy + arrowSize).toInt())
			arrowIcon.draw(canvas)
		}
	}

	override fun setAlpha(p0: Int) {
	}

	override fun setColorFilter(p0: ColorFilter?) {
	}

	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
	override fun getIntrinsicHeight(): Int = bounds.height()
	override fun getIntrinsicWidth(): Int = bounds.width()
}
