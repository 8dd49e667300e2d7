/*
 * Draws a rotatable, scalable color wheel with one pie segment per color item, each labeled along
 * its arc and optionally marked with a centered icon. setBounds derives the padding, radius and
 * arc rectangle that draw relies on, so it must run before the first draw. draw first applies a
 * rotated transform for the marker disc and segments, then an unrotated one so the center icon and
 * hub stay upright. The paints and the item list are assigned from outside.
 */
package app.board

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import com.dradenex.coloring.crossstitch.KnittingApp
import model.ColorItem
import kotlin.math.min

class ColorWheelDrawable : Drawable() {
    var padding: Int = 0
    var radius: Int = 0
    var scale = 0f
    var wheelOffset: Int = 0
    var wheelSpacing: Int = 0
    var locked: Boolean = false
    var arcSize = 0
    var colors: List<ColorItem>? = null
    /**
     * Assigned only in setBounds(Rect); the Int overload of Drawable.setBounds does not reach that
     * override, so the rectangle must be set through a Rect.
     */
    lateinit var arcRect: RectF
    lateinit var segmentPaint: Paint
    lateinit var centerPaint: Paint
    lateinit var borderPaint: Paint
    lateinit var textPaint: Paint
    var markerPaint: Paint? = null
    var markerColor = 0
    var rotation = 0f
    var centerIcon: Drawable? = null
    var segmentIcon: Bitmap? = null

    override fun draw(canvas: Canvas) {
        // With no items the method returns before saving the canvas, so the save/restore pair
        // stays balanced.
        val items = colors ?: return
        canvas.save()
        val matrix = Matrix()
        matrix.run {
            setTranslate(bounds.left.toFloat(), bounds.top.toFloat())
            postScale(
                scale,
                scale, bounds.centerX()
                    .toFloat(), bounds.centerY()
                    .toFloat()
            )
            // Translate, then scale and rotate about the bounds center, so the wheel turns in
            // place at any scale.
            postRotate(rotation, bounds.centerX().toFloat(), bounds.centerY().toFloat())
        }
        canvas.setMatrix(matrix)
        // Any value other than -1 paints a disc behind the segments; the paint is rebuilt on every
        // draw.
        if (markerColor != -1) {
            markerPaint = Paint().apply {
                color = markerColor
            }
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), markerPaint!!)
        }
        var startAngle = 0f
        // Segments share the circle evenly; with 6 items each spans 60 degrees, drawn as a pie
        // wedge that includes the center.
        val arcAngle = 360f / items.size
        for (i in items.indices) {
            val color = items[i].color
            segmentPaint.color = color
            canvas.drawArc(arcRect, startAngle, arcAngle, true, segmentPaint)
            val text = items[i].topText
            val luminance = ColorUtils.calculateLuminance(color)
            // Dark colors (relative luminance 0.3 or below) get white text, others black.
            val textColor = if (luminance <= 0.3) Color.WHITE else Color.BLACK

            val path = Path()
            path.addArc(arcRect, startAngle, arcAngle)
            val textWidth = textPaint.measureText(text)
            // The segment's arc length is pi times the diameter over the item count; half of it,
            // less half the text width, centers the label. For arcSize 300, 6 items and text 40
            // wide: 78.5 - 20, giving 58.
            val hOffset =
                (Math.PI * arcSize / items.size / 2 - textWidth / 2).toInt()
            // Moves the baseline off the arc by a sixth of the diameter less half the text size.
            val vOffset = arcSize / 2f / 3f - textPaint.textSize / 2f
            textPaint.color = textColor
            canvas.drawTextOnPath(text, path, hOffset.toFloat(), vOffset, textPaint)

            val imgBitmap = segmentIcon
            if (imgBitmap != null) {
                val markWidth = imgBitmap.width * 0.75f
                // middle of the segment, in radians
                val rad = ((startAngle + arcAngle / 2) * Math.PI / 180).toFloat()
                // arcRect is centered at padding + arcSize/2, which equals radius, so (radius,
                // radius) is the wheel center and the icon sits a quarter diameter out on the
                // mid-angle.
                val markX = (radius.toDouble() + (arcSize / 2 / 2) * Math.cos(rad.toDouble()))
                    .toFloat()
                val markY =
                    (radius.toDouble() + (arcSize / 2 / 2) * Math.sin(rad.toDouble())).toFloat()
                val markMatrix = Matrix()
                // Scale first, then rotate about the center of the scaled icon, then translate so
                // that center lands on the computed point.
                markMatrix.postScale(0.75f, 0.75f)
                markMatrix.postRotate(
                    startAngle,
                    markWidth / 2.0f,
                    markWidth / 2.0f
                )
                markMatrix.postTranslate(markX - markWidth / 2, markY - markWidth / 2)
                canvas.drawBitmap(imgBitmap, markMatrix, null)
            }
            startAngle += arcAngle
        }
        // Same transform without rotation.
        matrix.run {
            setTranslate(bounds.left.toFloat(), bounds.top.toFloat())
            postScale(
                scale,
                scale,
                bounds.centerX().toFloat(),
                bounds.centerY().toFloat()
            )
        }
        canvas.setMatrix(matrix)

        // The center icon is hidden at scales of 0.5 or below; its box is centered horizontally
        // and on y = 0.
        if (scale > 0.5f && centerIcon != null) {
            val x = intrinsicWidth / 2 - centerIcon!!.intrinsicWidth / 2
            val y = -centerIcon!!.intrinsicHeight / 2
            centerIcon!!.setBounds(
                x,
                y,
                intrinsicWidth / 2 + centerIcon!!.intrinsicWidth / 2,
                centerIcon!!.intrinsicHeight / 2
            )
            centerIcon!!.draw(canvas)
        }

        // The hub is filled and then outlined with the same radius, a tenth of the bounds width.
        canvas.drawCircle(radius.toFloat(), radius.toFloat(), bounds.width() / 10f, centerPaint)
        canvas.drawCircle(radius.toFloat(), radius.toFloat(), bounds.width() / 10f, borderPaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        // Uses the shorter side so the wheel stays circular. Example: a 200-pixel square at 2x
        // density gives padding 8, arcSize 184, radius 100.
        val size = min(bounds.width(), bounds.height())
        padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            KnittingApp.instance
                .resources.displayMetrics
        ).toInt()
        arcSize = size - padding * 2
        radius = size / 2
        arcRect = RectF(
            padding.toFloat(),
            padding.toFloat(),
            (padding + arcSize).toFloat(),
            (padding + arcSize).toFloat()
        )
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }
}
