/*
 * Drives one UI target from a ValueAnimator's frames, with the integer type given at construction
 * choosing what is updated. On each frame the listener casts target to the class that type expects
 * and writes alpha, offset, rotation or a cutout rect onto it. Types 0 to 6 read animatedValue as
 * a Float. Any other type is handled by the help-dialog branch, which reads the dialog's Lottie
 * progress instead. Drawable targets call invalidateSelf so the change is redrawn. A target whose
 * class does not match its type throws ClassCastException.
 */
package app.gallery

import android.animation.ValueAnimator
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import app.board.ColorWheelDrawable
import app.board.CutoutBitmapDrawable
import app.board.LottieTextDrawable
import app.board.RectFillDrawable
import app.colorpicker.ColorSwatchHolder
import app.coloring.callback.ItemCollector
import app.dialog.HelpDialogFragment
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.export.ExportActivity

class AnimationUpdateHandler(val target: Any, val type: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> run {
                // The cast sits outside the try, so a target of the wrong class still throws; only
                // failures while reading the value or setting the views are swallowed.
                val activity = target as PictureListActivity
                try {
                    val fraction = animation.animatedValue as Float
                    activity.binding.toolbar.alpha = fraction
                    activity.binding.sizeText.alpha = fraction
                    // Scales the fraction to 0–255 and puts it in the top byte over white:
                    // fraction 0.5 gives 127, so the expanded title color is 0x7FFFFFFF.
                    val alpha = (fraction * 255f).toInt()
                    activity.binding.collapsingToolbar.setExpandedTitleColor(
                        (alpha shl 24) or 0xFFFFFF
                    )
                } catch (e: Exception) {}
            }
            1 -> run {
                val holder = target as ColorSwatchHolder
                val alpha = animation.animatedValue as Float
                // The view gets the 0–255 integer alpha, while fadeFraction keeps the raw
                // fraction.
                holder.swatchView.alpha = (alpha * 255f).toInt()
                holder.fadeFraction = alpha
            }
            2 -> run {
                val alpha = animation.animatedValue as Float
                val drawable = target as RectFillDrawable
                drawable.setAlpha((alpha * 255.0f).toInt())
                Log.d(
                    "Knitting",
                    "==============${drawable.getBounds()} ======" + alpha
                )
                drawable.invalidateSelf()
                Unit
            }
            3 -> run {
                val factor = animation.animatedValue as Float
                val drawable = target as CutoutBitmapDrawable
                // The cutout starts as a zero-size rect at the point half a width right of and
                // below the top-left corner. Negative insets then grow it by factor times half the
                // width on every side, so width 100 and factor 0.5 give a 50 by 50 square.
                val halfWidth = drawable.getBounds().width() / 2.0f
                val cx = drawable.getBounds().left + halfWidth
                val cy = drawable.getBounds().top + halfWidth
                val rect = RectF(cx, cy, cx, cy)
                rect.inset(-factor * halfWidth, -factor * halfWidth)
                drawable.cutoutRect = rect
                drawable.invalidateSelf()
                Unit
            }
            4 -> run {
                val drawable = target as LottieTextDrawable
                try {
                    val fraction = animation.animatedValue as Float
                    // Slides the text down by up to 40% of the bounds height while fading it out:
                    // fraction 0.5 gives an offset of 0.2 × height and a textAlpha of 255 − 127 =
                    // 128.
                    drawable.offset = drawable.getBounds().height() * 0.4f * fraction
                    drawable.textAlpha = 255 - (255 * fraction).toInt()
                    drawable.invalidateSelf()
                } catch (e: Exception) {}
            }
            5 -> run {
                val angle = animation.animatedValue as Float
                val drawable = target as ColorWheelDrawable
                drawable.rotation = angle
                drawable.invalidateSelf()
            }
            6 -> run {
                val activity = target as ExportActivity
                activity.saveView.alpha = animation.animatedValue as Float
                activity.csView.alpha = animation.animatedValue as Float
                activity.uploadView.alpha = animation.animatedValue as Float
            }
            else -> run {
                val dialog = target as HelpDialogFragment
                val progress = dialog.binding!!.animation.progress.toDouble()
                // Maps Lottie progress to one of four help pages at thresholds 0.2, 0.5 and 0.75,
                // so helpItems needs indices 0 to 3; progress 0.6 selects index 2.
                val newIndex = when {
                    progress < 0.2 -> 0
                    progress < 0.5 -> 1
                    progress < 0.75 -> 2
                    else -> 3
                }
                // The text is rewritten only when the page index changes, not on every frame.
                if (dialog.selectedIndex != newIndex) {
                    dialog.selectedIndex = newIndex
                    val item = dialog.helpItems[newIndex]
                    dialog.binding!!.title.setText(item.titleRes)
                    dialog.binding!!.description.setText(item.body)
                }
            }
        }
    }

    /**
     * The drawable becomes the target, so the type passed must be one whose branch casts target to
     * a drawable class (2 to 5).
     */
    constructor(drawable: Drawable, itemCollector: ItemCollector, type: Int) : this(drawable, type) {
    }
}
