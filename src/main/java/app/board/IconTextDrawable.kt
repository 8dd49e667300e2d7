/*
 * Draws a background bitmap stretched over its bounds, a small square icon at its left and centred
 * text in the remaining space, with the whole group shifted down by progress. The constructor's
 * variant chooses which resources and sizes are loaded, while draw lays out both variants the same
 * way. A single alpha value set through setAlpha is copied into both paints at the start of each
 * draw. ValueUpdateListener2 drives progress from an animator.
 */
package app.board

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.util.DensityUtils
import com.dradenex.coloring.crossstitch.R

class IconTextDrawable(resources: Resources, private val variant: Int) : Drawable() {
	private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG)
	private val textPaint: Paint
	private val leftIcon: Bitmap
	private val rightIcon: Bitmap
	private val iconPadding: Float
	private val iconGap: Float
	private val iconSize: Float
	/**
	 * Shared by the bitmap and text paints, which are both reassigned from it on every draw.
	 */
	private var alpha: Int = 255
	private val textBaseline: Float

	/**
	 * Vertical offset in pixels, truncated to Int before use, so 3.9 moves the drawing by 3.
	 */
	var progress = 0f
	var visible = false

	init {
		// Variant 1 takes its padding, gap and sizes from dimension resources; any other value
		// uses fixed dp sizes. Both branches cast the drawables to BitmapDrawable, so a resource
		// of another drawable type throws here.
		when (variant) {
			1 -> {
				this.textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG) // 0x1
				textPaint.apply {
					color = -0x1
					textAlign = Paint.Align.CENTER
				}
				this.iconPadding = resources.getDimension(R.dimen.icon_text_drawable_padding)
				this.iconGap = resources.getDimension(R.dimen.icon_text_drawable_gap)
				this.iconSize = resources.getDimension(R.dimen.icon_text_drawable_icon_size)
				this.alpha = 255
				textPaint.textSize = resources.getDimension(R.dimen.icon_text_drawable_text_size)
				val metrics = textPaint.fontMetrics
				// Centres the text's ascent-to-descent box on the row's centerY.
				textBaseline = -metrics.descent + 0.5f * (metrics.descent - metrics.ascent)
				this.leftIcon = (resources.getDrawable(
					R.drawable.widget_grid_item_separator_vertical,
					null
				) as BitmapDrawable).bitmap
				this.rightIcon = (resources.getDrawable(
					R.drawable.widget_player_quit,
					null
				) as BitmapDrawable).bitmap
			}
			else -> {
				this.textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.ANTI_ALIAS_FLAG) // 0x1
				textPaint.apply {
					color = -0x1
					textAlign = Paint.Align.CENTER
				}
				this.rightIcon = (resources.getDrawable(
					R.drawable.widget_player_ready_to_watch,
					null
				) as BitmapDrawable).bitmap
				this.alpha = 255
				textPaint.textSize = DensityUtils.dpToPx(14).toFloat()
				val metrics = textPaint.fontMetrics
				textBaseline = -metrics.descent + 0.5f * (metrics.descent - metrics.ascent)

				this.leftIcon = (resources.getDrawable(
					R.drawable.widget_position_indicator_passed,
					null
				) as BitmapDrawable).bitmap
				this.iconPadding = DensityUtils.dpToPx(8).toFloat()
				this.iconGap = DensityUtils.dpToPx(4).toFloat()
				this.iconSize = DensityUtils.dpToPx(16).toFloat()
			}
		}
	}

	var text: String = ""

	override fun draw(canvas: Canvas) {
		when (variant) {
			0 -> {
				// Works on a copy of bounds, so the progress offset never moves the drawable's own
				// bounds.
				val bitmapRect = Rect(bounds)
				bitmapRect.offset(0, progress.toInt())
				bitmapPaint.alpha = this.alpha
				canvas.drawBitmap(leftIcon, null, bitmapRect, bitmapPaint)

				// rightIcon is drawn as an iconSize square, inset iconPadding from the left and
				// centred vertically.
				val rightIconX = bitmapRect.left + iconPadding
				val rightIconY = bitmapRect.top + (bitmapRect.height() - iconSize) / 2f
				val iconRect = RectF(rightIconX, rightIconY, rightIconX + iconSize, rightIconY + iconSize)
				canvas.drawBitmap(rightIcon, null, iconRect, bitmapPaint)

				val textWidth = bitmapRect.width() - iconSize - iconPadding

				val leftIconWidth = bitmapRect.left + iconSize + iconPadding + iconGap
				// The text is centred in the span from left + iconSize + iconPadding + iconGap to
				// the right edge. For example, width 200, icon 16, padding 8 and gap 4 start the
				// span at left + 28 with textWidth 176, giving a centre of left + 28 + 86 = left +
				// 114.
				val textCenterX = leftIconWidth + (textWidth - iconGap) / 2

				textPaint.alpha = this.alpha
				canvas.drawText(
					this.text,
					0,
					this.text.length,
					textCenterX,
					textBaseline + bitmapRect.centerY(),
					textPaint
				)
			}
			else -> {
				val bitmapRect = Rect(bounds)
				bitmapRect.offset(0, progress.toInt())
				bitmapPaint.alpha = this.alpha
				canvas.drawBitmap(leftIcon, null, bitmapRect, bitmapPaint)

				val rightIconX = bitmapRect.left + iconPadding
				val rightIconY = bitmapRect.top + (bitmapRect.height() - iconSize) / 2f
				val iconRect = RectF(rightIconX, rightIconY, rightIconX + iconSize, rightIconY + iconSize)
				canvas.drawBitmap(rightIcon, null, iconRect, bitmapPaint)

				val textWidth = bitmapRect.width() - iconSize - iconPadding

				val leftIconWidth = bitmapRect.left + iconSize + iconPadding + iconGap
				val textCenterX = leftIconWidth + (textWidth - iconGap) / 2

				textPaint.alpha = this.alpha
				canvas.drawText(
					this.text,
					0,
					this.text.length,
					textCenterX,
					textBaseline + bitmapRect.centerY(),
					textPaint
				)
			}
		}
	}

	private fun applyLeftFilter(colorFilter: ColorFilter?) {
	}

	private fun applyRightFilter(colorFilter: ColorFilter?) {
	}


	override fun setAlpha(p0: Int) {
		when (this.variant) {
			0 -> {
				this.alpha = p0
			}
			else -> {
				this.alpha = p0
			}
		}
	}

	override fun setColorFilter(p0: ColorFilter?) {
		when (this.variant) {
			0 -> {
			}
			else -> {}
		}
	}

	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
	override fun getIntrinsicHeight(): Int {
		when (this.variant) {
			0 -> {
				return this.bounds.height()
			}
			else -> {
				return this.bounds.height()
			}
		}
	}

	override fun getIntrinsicWidth(): Int {
		when (this.variant) {
			0 -> {
				return this.bounds.width()
			}
			else -> {
				return this.bounds.width()
			}
		}
	}

	/**
	 * Returns the value stored by setAlpha rather than reading it from either paint.
	 */
	override fun getAlpha(): Int {
		when (this.variant) {
			0 -> {
				return this.alpha
			}
			else -> {
				return this.alpha
			}
		}
	} }
