/*
 * Handles taps in the group unlock dialog. Action 0 opens the bean purchase dialog. Any other
 * action either unlocks the group or, when the unlock status is below maxCount, opens the purchase
 * dialog flagged as not enough beans. An unlock launches UnlockGroupCoroutine in the view model
 * scope and sizes a Lottie view to span from the unlock image to the target image. It then plays
 * that view and runs a shrink-then-grow scale sequence on the fragment.
 */
package app.gallery

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.gallery.ScaleAnimListener
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.gallery.UnlockGroupViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.Dialog
import ui.purchase.BeanPurchaseDialog

/**
 * dialogHolder is read at click time, so whichever dialog is stored in it by then is the one
 * dismissed.
 */
class FragmentClickListener(
    val fragment: UnlockGroupDialogFragment,
    val dialogHolder: Ref.ObjectRef<Any?>,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val purchaseBeansDialog = BeanPurchaseDialog()
                val activity = fragment.activity as FragmentActivity

                // The holder must hold a Dialog on this path, since the !! throws on null. Here
                // the purchase dialog is shown before the held one is dismissed.
                purchaseBeansDialog.show(
                    activity.supportFragmentManager,
                    "PurchaseBeansDialog"
                )
                (dialogHolder.element as Dialog?)!!.dismiss()
            }

            else -> {
                val viewModelLazy = fragment.viewModelLazy

                // An unlock needs a non-null status of at least maxCount. For example, status 30
                // with maxCount 20 unlocks, while null or 10 goes to the purchase branch.
                if ((viewModelLazy.value as UnlockGroupViewModel).unlockStatus.value != null &&
                    ((viewModelLazy.value as UnlockGroupViewModel).unlockStatus.value as Number).toInt() >=
                    fragment.maxCount
                ) {


                    val unlockGroupViewModel =
                        (fragment.viewModelLazy.value) as UnlockGroupViewModel

                    // The unlock runs on Dispatchers.Default and is not awaited, so the animation
                    // below starts at once.
                    unlockGroupViewModel.viewModelScope.launch(
                        Dispatchers.Default,
                        block = UnlockGroupCoroutine(unlockGroupViewModel, fragment.maxCount, fragment.groupId)
                    )

                    val unlockImageXY = IntArray(2)
                    val mImageXY = IntArray(2)
                    fragment.binding!!.unlockImage.getLocationInWindow(unlockImageXY)
                    val middleImageX: Int = unlockImageXY[0]
                    val middleImageY: Int = unlockImageXY[1]
                    fragment.binding!!.targetImage.getLocationInWindow(mImageXY)
                    val finalImageX: Int = mImageXY[0]
                    val finalImageY: Int = mImageXY[1]

                    /**
                     * 设置 lottie 动画的起始位置
                     */
                    (fragment.binding!!.lottieView.layoutParams as FrameLayout.LayoutParams).setMargins(
                        middleImageX,
                        middleImageY,
                        0,
                        0
                    )
                    (fragment.binding!!.lottieView.layoutParams as FrameLayout.LayoutParams).width =
                        finalImageX - middleImageX
                    (fragment.binding!!.lottieView.layoutParams as FrameLayout.LayoutParams).height =
                        finalImageY - middleImageY
                    // The margins place the view at the unlock image, and its size is the offset
                    // to the target. For example, an unlock image at (100, 400) and a target at
                    // (300, 900) give margins 100, 400 and a size of 200 by 500.
                    fragment.binding!!.lottieView.requestLayout()
                    // A failure to load or play the animation is only printed, so the scale
                    // sequence still runs.
                    try {
                        fragment.binding!!.lottieView.setAnimation(R.raw.lottie_vip_unlock)
                        fragment.binding!!.lottieView.playAnimation()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The set runs anim1, shrinking from 1 to 0 with acceleration, then anim2,
                    // growing from 0 to 1 with deceleration. Each takes 200 ms, so 400 ms in all,
                    // and ScaleAnimListener gets 0 or 1 for its phase.
                    val animatorSet = AnimatorSet()
                    val anim1 = ValueAnimator.ofFloat(1.0f, 0.0f)
                    anim1.addUpdateListener(
                        ScaleAnimListener(
                            fragment,
                            0
                        )
                    )
                    anim1.setInterpolator(AccelerateInterpolator(2.0f))
                    anim1.setDuration(200L)
                    val anim2 = ValueAnimator.ofFloat(0.0f, 1.0f)
                    anim2.addUpdateListener(
                        ScaleAnimListener(
                            fragment,
                            1
                        )
                    )
                    anim2.setInterpolator(DecelerateInterpolator(2.0f))
                    anim2.setDuration(200L)
                    // GalleryAnimationHandler is attached to anim2 alone, so its callbacks follow
                    // the grow phase and not the shrink.
                    anim2.addListener(
                        GalleryAnimationHandler(
                            fragment,
                            1
                        )
                    )
                    animatorSet.play(anim2).after(anim1)
                    animatorSet.play(anim1)
                    animatorSet.start()

                } else {
                    // On this path the holder may be empty, so the dismiss is guarded.
                    if (dialogHolder.element != null) {
                        (dialogHolder.element as Dialog?)!!.dismiss()
                    }
                    val purchaseBeansDialog = BeanPurchaseDialog()
                    val bundle = Bundle()
                    bundle.putBoolean("NotEnoughBeans", true)
                    purchaseBeansDialog.setArguments(bundle)
                    purchaseBeansDialog.show(
                        fragment.requireActivity().supportFragmentManager,
                        "PurchaseBeansDialog"
                    )
                }
            }
        }
    }
}
