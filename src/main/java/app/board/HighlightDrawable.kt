package app.board

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R

/**
 * Paints a rectangle over its bounds with a translucent white fill and a yellow outline. Alpha and
 * color filter changes reach only the fill.
 */
class HighlightDrawable : Drawable() {
    private val fillPaint: Paint
    private val strokePaint: Paint
    override fun draw(canvas: Canvas) {
        RectF(bounds)
        canvas.drawRect(bounds, fillPaint)
        canvas.drawRect(bounds, strokePaint)
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    override fun setAlpha(i: Int) {
        fillPaint.setAlpha(i)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    init {
        fillPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            // 0.3 of 255 truncates to 76.
            alpha = (0.3 * 0xff).toInt()
            style = Paint.Style.FILL
        }
        strokePaint = Paint()
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.alpha = (0.5 * 0xff).toInt()
        strokePaint.color = Color.YELLOW
        strokePaint.style = Paint.Style.STROKE
        // Stroke width comes from a dimension resource read through the application instance, so
        // that instance must exist before construction.
        strokePaint.strokeWidth =
            KnittingApp.instance.resources.getDimensionPixelOffset(R.dimen.hightlight_stroke)
                .toFloat()
    }
}
