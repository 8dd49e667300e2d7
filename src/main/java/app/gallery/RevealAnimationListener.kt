/*
 * Drives each frame of the picture-list reveal by turning the animator's value into a progress
 * between the start and end states. The highlight rectangle is computed as start values plus
 * deltas scaled by progress, and some of these are read through Ref cells, so their current values
 * are used on every frame. The size text and the list fade with progress, and the info bar slides
 * into place.
 */
package app.gallery

import android.animation.ValueAnimator
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity

class RevealAnimationListener(
    private val reverse: Boolean,
    private val useBottomFlag: kotlin.jvm.internal.Ref.BooleanRef,
    private val activity: PictureListActivity,
    private val startLeftRef: kotlin.jvm.internal.Ref.IntRef,
    private val leftDelta: Float,
    private val startTopRef: kotlin.jvm.internal.Ref.IntRef,
    private val topDelta: Float,
    private val startRight: Int,
    private val rightDelta: Float,
    private val startBottom: Int,
    private val bottomDelta: kotlin.jvm.internal.Ref.FloatRef,
    private val translationHeight: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = try {
            animation.animatedValue as Float
        } catch (e: Exception) {
            return
        }
        val progress = try {
            // A fraction of 0.25 gives progress 0.25 when reverse is true and 0.75 when it is
            // false.
            if (reverse) fraction else 1f - fraction
        } catch (e: Exception) {
            return
        }
        val useBottom = useBottomFlag.element

        try {
            if (useBottom) {
                // For example, a left start of 100 with a delta of 50 at progress 0.5 gives a left
                // edge of 125.
                activity.binding.floatingImage.highlight(
                    startLeftRef.element + (leftDelta * progress).toInt(),
                    startTopRef.element + (topDelta * progress).toInt(),
                    startRight + (rightDelta * progress).toInt(),
                    startBottom + (bottomDelta.element * progress).toInt(),
                    progress
                )
            }
            activity.binding.sizeText.alpha = progress
            activity.binding.pictureList.alpha = progress
            if (!activity.viewModel.loadingState.value!!) {
                // At progress 1 the bar sits at offset 0, and at progress 0 it is shifted down by
                // translationHeight; it is not moved while loadingState is true.
                activity.binding.infoBar.translationY = (1f - progress) * translationHeight
            }
        } catch (e: Exception) {
        }
    }
}
