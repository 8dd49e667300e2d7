/*
 * Routes one result value to one UI or data target, with the handling chosen by the integer type
 * given at construction. It works both as a plain Kotlin function and as a Play Services
 * OnSuccessListener, whose DataSnapshot is handed straight to invoke. For that use, the type
 * chosen must be one whose branch accepts a DataSnapshot. Each branch casts value and target to
 * the classes it expects, and a mismatch throws ClassCastException. Every branch returns Unit.
 * Types 2, 6 to 16 and any above 19 fall into the last branch, which expects a
 * BeansDialogFragment.
 */
package app.gallery

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast
import app.dialog.BeansDialogFragment
import app.media.AdActivity
import app.colorpicker.ColorItem
import ui.purchase.TransactionAdapter
import ui.purchase.TransactionHistoryDialogFragment
import cloud.dalvetec.SyncWorksAction
import cloud.dalvetec.KnittingRepository
import com.dradenex.coloring.R
import com.dradenex.coloring.colorpicker.CustomPaletteFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.database.DataSnapshot
import com.dradenex.coloring.crossstitch.model.Transaction
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UiUpdateCallback(val target: Any, val type: Int) :
    Function1<Any?, Any?>, OnSuccessListener<DataSnapshot> {

    override fun onSuccess(result: DataSnapshot) {
        invoke(result)
    }

    override fun invoke(value: Any?): Any? = when (type) {
        0 -> run {
            val locked = value as Boolean
            val activity = target as PictureListActivity
            // Example: value true, price 5 and isUnlocked false skip the first two cases, so the
            // bar slides down by its own height over 200 ms and isUnlocked becomes true. Value
            // false with price 5 shows the bar and leaves isUnlocked false. Value false with price
            // 0 hides the bar only if the activity was already unlocked.
            if (!locked && activity.price != 0) {
                activity.binding.infoBar.setVisibility(View.VISIBLE)
            } else if (activity.isUnlocked) {
                activity.binding.infoBar.setVisibility(View.GONE)
            } else {
                val bottomBar = activity.binding.infoBar
                val animator =
                    ObjectAnimator.ofFloat(bottomBar, "translationY", 0.0f, bottomBar.height.toFloat())
                animator.addListener(GalleryAnimationHandler(activity, 0))
                animator.duration = 200.toLong()
                animator.interpolator = DecelerateInterpolator()
                animator.start()
            }
            // This is assigned after the branch above so that the branch's isUnlocked check sees
            // the value left by the previous call.
            activity.isUnlocked = locked || activity.price == 0
            Unit
        }
        1 -> run {
            // A null count leaves the label unchanged.
            val vipCount = value as Int?
            vipCount?.let { count ->
                val binding = (target as UnlockGroupDialogFragment).binding!!
                binding.countText.text = count.toString()
            }
            Unit
        }
        3 -> run {
            val work = value as List<*>
            val fragment = target as MyWorkFragment
            if (work.isEmpty()) {
                fragment.binding!!.emptyState.visibility = android.view.View.VISIBLE
            } else {
                fragment.binding!!.emptyState.visibility = android.view.View.GONE
            }
            Unit
        }
        4 -> run {
            val beans = value as Int
            // A zero or negative amount shows nothing.
            if (beans > 0) {
                val dialog = target as TransactionHistoryDialogFragment
                Toast.makeText(dialog.activity!!, R.string.add_beans_success, Toast.LENGTH_LONG).show()
            }
            Unit
        }
        5 -> run {
            val items = value as List<Transaction>
            (target as TransactionAdapter).submitList(items)
            Unit
        }
        17 -> run {
            val colorPalette = value as ColorItem?
            if (colorPalette != null) {
                val fragment = target as CustomPaletteFragment
                val balls = fragment.colorBalls
                // Colors are read by each ball's index, and balls by each color's index, so colors
                // and colorBalls need the same length to avoid an index error.
                for (i in balls.indices) {
                    balls[i]!!.setMainColor(colorPalette.colors[i])
                    balls[i]!!.isSelected = false
                }
                var matched = false
                // Selects the first ball whose color is -2 or equals the view model's selected
                // color; an entry of -2 matches without any comparison. With no match, the first
                // ball is selected and the three pickers are moved to colors[0].
                for ((j, color) in colorPalette.colors.withIndex()) {
                    if (color != -2) {
                        val selected = fragment.viewModelLazy.value.selectedColor.value
                        if (selected == null || color != selected) continue
                    }
                    balls[j]!!.isSelected = true
                    matched = true
                    break
                }
                if (!matched) {
                    val color = colorPalette.colors[0]
                    balls[0]!!.isSelected = true
                    fragment.picker.setProgressByColor(color)
                    fragment.saturationBar.setProgressByColor(color)
                    fragment.valueBar.setProgressByColor(color)
                }
            }
            Unit
        }
        18 -> run {
            val premium = value as Boolean
            if (premium) {
                val activity = target as AdActivity
                // The banner is built only once: later premium callbacks find adView already set
                // and add nothing.
                if (activity.adView == null) {
                    activity.adView = AdView(activity)
                    // Keeps the ad's child views from taking focus.
                    activity.adView!!.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    activity.getAdContainer().addView(activity.adView)
                    activity.getAdContainer().getViewTreeObserver()
                        .addOnGlobalLayoutListener(LayoutReadyListener(activity, 5))
                }
            }
            Unit
        }
        19 -> run {
            val snapshot = value as DataSnapshot
            // Runs the sync on the IO dispatcher in GlobalScope, so the callback returns at once
            // and the work is not bound to any screen's lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                SyncWorksAction(snapshot, target as KnittingRepository).run()
            }
            Unit
        }
        else -> run {
            val dialog = target as BeansDialogFragment
            val binding = dialog.binding
            // The indicator shows only when the user is not VIP, no rewarded ad is ready,
            // autoPanEnabled is off and the card is unchecked. The status text uses the same test
            // without ad readiness, so a ready ad for a non-VIP user with an unchecked card hides
            // the indicator but shows the text. A null binding skips both.
            if (binding != null) {
                (binding.loadingIndicator as CircularProgressIndicator).visibility =
                    if (!(KnittingApp.isVip || KnittingApp.instance.isRewardedAdReady || dialog.autoPanEnabled)
                        && !(binding.card as MaterialCardView).isChecked
                    )
                        android.view.View.VISIBLE
                    else
                        android.view.View.GONE
                (binding.statusText as TextView).visibility =
                    if (!(KnittingApp.isVip || dialog.autoPanEnabled) && !(binding.card as MaterialCardView).isChecked)
                        android.view.View.VISIBLE
                    else
                        android.view.View.GONE
            }
            Unit
        }
    }
}
