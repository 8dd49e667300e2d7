/*
 * Drives the gallery screen's entering and exiting list animation. When it starts, it sets which
 * views show; when it ends, it settles the final layout. The shared refChanging flag decides
 * whether the floating image shows while it runs, and show picks the entering or the exiting path.
 * When the exit animation ends, the activity finishes. While it runs, touches are blocked through
 * the activity's interceptTouches, and each end path clears that flag again.
 */
package app.gallery

import android.animation.Animator
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class GalleryAnimatorListener(
    val activity: PictureListActivity,
    val refChanging: Ref.BooleanRef,
    val show: Boolean,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        try {
            // The floating image is visible only while refChanging is set, so a plain entry or
            // exit animates the list alone.
            activity.binding.floatingImage.visibility = if (refChanging.element) View.VISIBLE else View.GONE
            if (!refChanging.element && show) {
                activity.binding.appBar.visibility = View.VISIBLE
                // The expanded title and the size text are both pushed down by the toolbar height,
                // so neither sits under the toolbar.
                activity.binding.collapsingToolbar.expandedTitleMarginBottom = activity.binding.toolbar.height
                activity.binding.sizeText.setPadding(
                    0,
                    activity.binding.toolbar.height,
                    0,
                    0
                )
            }
            // A null unlock state counts as locked; a zero price hides the footer
            // anyway.
            if (activity.viewModel.loadingState.value == true || activity.price == 0) {
                activity.binding.infoBar.visibility = View.GONE
            } else {
                activity.binding.infoBar.visibility = View.VISIBLE
            }
            if (show) {
                val gridLayoutManager =
                    activity.binding.pictureList.layoutManager as StaggeredGridLayoutManager
                val lastPosition = gridLayoutManager.findLastVisibleItemPositions(null)
                // The larger of the first two spans' last visible positions is taken; a grid with
                // a single span throws here, and the catch below absorbs it.
                val lastNo = Math.max(lastPosition[0], lastPosition[1])
                val count = activity.binding.pictureList.adapter!!.itemCount - 1
                // An empty adapter gives count -1 and leaves early, skipping the loop.
                if (count < 0) {
                    return
                }
                // Shift every item down by the list height.
                for (i in 0..count) {
                    val view =
                        (activity.binding.pictureList.layoutManager as StaggeredGridLayoutManager).findViewByPosition(i)
                    // Items that are not laid out give a null view and are skipped; with a list
                    // 1200 px tall, each visible item starts 1200 px lower.
                    view?.translationY = activity.binding.pictureList.height.toFloat()
                    if (i == count) {
                        return
                    }
                }
            }
        } catch (e: Exception) {
        }
        // This line runs only when show is false or when an earlier step threw, since both returns
        // above leave before it.
        activity.binding.appBar.visibility = View.INVISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        if (show) {
            activity.binding.floatingImage.visibility = View.GONE
            activity.binding.appBar.visibility = View.VISIBLE
            activity.binding.collapsingToolbar.expandedTitleMarginBottom = activity.binding.toolbar.height
            activity.binding.sizeText.setPadding(0, activity.binding.toolbar.height, 0, 0)
            // Clearing interceptTouches lets the list take input again once the entry animation
            // has finished.
            activity.interceptTouches = false
        } else {
            activity.binding.floatingImage.visibility = View.INVISIBLE
            // Reset through lifecycleScope, so it is skipped if the activity is already destroyed;
            // the exit reveal has set finishAfterAnimation, so this finish() closes the screen.
            activity.lifecycleScope.launch {
                activity.interceptTouches = false
                activity.finish()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
