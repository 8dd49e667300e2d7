/*
 * Animates the color wheel drawable. While the animated value is below 0.5, the wheel stays at
 * startPoint at pattern-to-cell scale. After that it moves toward startPoint + (dx, dy) and its
 * scale moves toward 1, while its rotation follows the value unless the wheel is locked.
 */
package app.board

import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.Rect
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

class TileMoveListener(
    val startPoint: PointF,
    val dxRef: kotlin.jvm.internal.Ref.FloatRef,
    val dyRef: kotlin.jvm.internal.Ref.FloatRef,
    val view: KnittingView,
    val cellSize: Int,
    val index: Int?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        // At value 0.75, x is startPoint.x + 0.5 * dx, and it reaches the full dx at 1.
        val x = if (value < 0.5) startPoint.x else startPoint.x + (value - 0.5f) * 2 * dxRef.element
        val y = if (value < 0.5) startPoint.y else startPoint.y + (value - 0.5f) * 2 * dyRef.element
        var scale = view.patternSize / cellSize.toFloat()

        if (value >= 0.5f) {
            // With patternSize 60 and cellSize 30, the scale starts at 2. At value 0.75 it is 2 +
            // (1 - 2) * 0.5 = 1.5, and it reaches 1 at value 1.
            scale = (view.patternSize / cellSize.toFloat()) +
                    ((1 - (view.patternSize / cellSize.toFloat())) * ((value - 0.5f) * 2))
        }
        // With no wheel drawable, nothing is updated this frame.
        val drawable = view.wheelDrawable ?: return
        // The bounds form a square of about cellSize centered on (x, y). cellSize / 2 is integer
        // division.
        drawable.bounds = Rect(
            (x - cellSize / 2).toInt(),
            (y - cellSize / 2).toInt(),
            (x + cellSize / 2).toInt(),
            (y + cellSize / 2).toInt()
        )
        drawable.scale = scale
        if (index != null) {
            // With 8 colors and index 2, the angle is 270 - 90 - 22.5 + 720 = 877.5 degrees, which
            // adds two full turns before resting at the middle of that color's slice.
            val targetAngle = 270f - (360f / drawable.colors!!.size * index) - (360f / drawable.colors!!.size / 2) + 2 * 360
            // the rotation is only updated while the wheel is not locked
            if (!drawable.locked) {
                drawable.rotation = value * targetAngle
                drawable.invalidateSelf()
            }
        } else {
            if (!drawable.locked) {
                drawable.rotation = value * 2 * 360
                drawable.invalidateSelf()
            }
        }
        view.wheelDrawable?.invalidateSelf()
    }
}
