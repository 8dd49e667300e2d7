/*
 * Sends three untyped arguments to one of eight behaviours chosen by kind. Kinds 0 and 2 open or
 * unlock a picture from the category list or a home category row, and 1 passes an error on to a
 * CallbackLambda. Kinds 3 and 4 show the work-item popup for a gallery image or a saved work, 5
 * releases a Semaphore, and 6 applies a filter. Any other kind handles a palette tap in
 * KnittingActivity. Each branch casts p1 to p3 and the target to the types it expects, so the
 * wrong kind or arguments throw a ClassCastException.
 */
package app.gallery

import android.content.Intent
import android.graphics.PointF
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.dradenex.coloring.crossstitch.ColorItem
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryPicturesFragment
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.editor.ColoringActivity
import com.dradenex.coloring.export.FilterActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import app.coloring.download.ColoringImage
import app.export.FilterItem
import app.home.CategoryViewHolder
import app.settingsui.DismissAction
import app.render.ExportRunnable
import app.dialog.PictureUnlockDialog
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment as WorkFragment
import gallery.WorkGalleryFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Semaphore

/** Shared three-argument callback; [kind] selects which screen's action runs on [target]. */
class ItemClickListener(val target: Any?, val kind: Int):
    (Any?, Any?, Any?) -> Unit {
    /**
     * Casts whose result is unused, such as p2 as Int, still check the argument type and throw on
     * a mismatch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when(kind) {
            0 -> {
                val view = p1 as View
                p2 as Int
                val picture = p3 as Picture
                val pending = KnittingApp.pendingRemovals.contains(picture.id)
                // A picture needs unlocking only when it has a price, is not in pendingRemovals
                // and the user is not VIP. Price 300, not pending and not VIP shows the dialog;
                // price 0 or a VIP user goes straight to an editor.
                if (picture.price != 0 && !pending && !KnittingApp.isVip) {
                    // Kind 0 gives the dialog the cover path, while kind 2 gives the absolute
                    // source path.
                    PictureUnlockDialog(
                        picture.getCoverPath(),
                        picture.price,
                        picture.id,
                        false
                    ).show((target as CategoryPicturesFragment).childFragmentManager, "ImportDialog")
                } else if (picture.isColoringPic()) {
                    val intent = Intent(view.context, ColoringActivity::class.java)
                    intent.putExtra("name", picture.name)
                    view.context.startActivity(intent)
                } else {
                    val intent = Intent(view.context, KnittingActivity::class.java)
                    intent.putExtra("imgPath", picture.getAbsoluteSrcPath())
                    intent.putExtra("new", true)
                    view.context.startActivity(intent)
                }
            }
            1 -> {
                // p2 is not checked here; only the error is forwarded to the CallbackLambda
                // target.
                val error = p1 as Throwable
                p3 as CoroutineContext
                (target as CallbackLambda).invoke(error)
            }
            2 -> {
                val view = p1 as View
                p2 as Int
                val picture = p3 as Picture
                // The fragment is reached through the holder's itemClickListener, whose target must
                // be a HomeFragment.
                val listener = (target as CategoryViewHolder).itemClickListener
                val pending = KnittingApp.pendingRemovals.contains(picture.id)
                // Same unlock rule as kind 0, but the dialog is shown on the HomeFragment's child
                // fragment manager.
                if (picture.price != 0 && !pending && !KnittingApp.isVip) {
                    PictureUnlockDialog(
                        picture.getAbsoluteSrcPath(),
                        picture.price,
                        picture.id,
                        false
                    ).show((listener.target as HomeFragment).childFragmentManager, "ImportDialog")
                } else if (picture.isColoringPic()) {
                    val intent = Intent(view.context, ColoringActivity::class.java)
                    intent.putExtra("name", picture.name)
                    view.context.startActivity(intent)
                } else {
                    val intent = Intent(view.context, KnittingActivity::class.java)
                    intent.putExtra("imgPath", picture.getAbsoluteSrcPath())
                    intent.putExtra("new", true)
                    view.context.startActivity(intent)
                }
            }
            3 -> {
                val view = p1 as View
                val picture = p2 as ColoringImage
                p3 as Int
                val fragment = target as WorkGalleryFragment
                // The PopupMenu's menu is cast to MenuBuilder so a MenuPopupHelper can display it
                // with icons forced on. The item listener set on the PopupMenu is
                // MenuActionListener kind 2, given the fragment and the tapped image.
                val kPopupMenu = PopupMenu(fragment.requireContext(), view)
                val kMenu = kPopupMenu.menu as MenuBuilder
                val mPopup = MenuPopupHelper(fragment.requireContext(), kMenu, view)
                MenuInflater(fragment.context).inflate(R.menu.menu_work_item, kMenu)
                mPopup.setForceShowIcon(true)
                kPopupMenu.setOnMenuItemClickListener(MenuActionListener(2, fragment, picture))
                mPopup.show()
            }
            4 -> {
                val view = p1 as View
                val picture = p2 as Work
                p3 as Int
                val fragment = target as WorkFragment
                // Same popup and menu resource as kind 3, but for a saved Work in the my-work
                // fragment, handled by MenuActionListener kind 3.
                val kPopupMenu = PopupMenu(fragment.requireContext(), view)
                val kMenu = kPopupMenu.menu as MenuBuilder
                val mPopup = MenuPopupHelper(fragment.requireContext(), kMenu, view)
                MenuInflater(fragment.context).inflate(R.menu.menu_work_item, kMenu)
                mPopup.setForceShowIcon(true)
                kPopupMenu.setOnMenuItemClickListener(MenuActionListener(3, fragment, picture))
                mPopup.show()
            }
            5 -> {
                // Releases one permit of the target Semaphore; p2 must be Unit and p3 a
                // CoroutineContext, or a cast throws first.
                p1 as Throwable
                p2 as Unit
                p3 as CoroutineContext
                (target as Semaphore).release()
            }
            6 -> {
                p1 as View
                val filter = p2 as FilterItem
                p3 as Int
                val activity = target as FilterActivity
                // The export runnable is handed to exportView.queueEvent rather than run here, and
                // the effect title is selected right after queuing.
                activity.exportView.queueEvent(ExportRunnable(4, activity, filter))
                activity.selectEffect(filter.title)
            }
            else -> {
                p1 as View
                val colorItem = p2 as ColorItem
                val position = p3 as Int
                val activity = target as KnittingActivity

                // An entry with wordIdx -2 reports drawing progress in a snackbar instead of
                // selecting a colour.
                if (colorItem.wordIdx == -2) {
                    // leftCount is luckyPoints minus drawnPoints. With 10 and 4, the text shows 6
                    // left and 4 done; with 10 and 0, it uses the shorter remaining-only text;
                    // with 10 and 10, no snackbar appears.
                    val leftCount = activity.viewModel.luckyPoints - activity.viewModel.drawnPoints
                    val prevDone = activity.viewModel.drawnPoints
                    if (leftCount > 0) {
                        val text = if (activity.viewModel.drawnPoints > 0) activity.getString(
                            R.string.remaining_count_with_done, prevDone, leftCount
                        ) else activity.getString(R.string.remaining_count, leftCount)
                        val snackbar = Snackbar.make(
                            activity.binding.snackbarContainer,
                            text, Snackbar.LENGTH_INDEFINITE
                        )
                        // The snackbar is indefinite, so it stays until the hide action or another
                        // dismissal.
                        snackbar.setAction(R.string.hide, DismissAction(5))
                        @ColorInt val color = activity.resources.getColor(R.color.colorAccent)
                        // The action view is reached through the snackbar's first child, which
                        // must be a SnackbarContentLayout or the cast throws.
                        val snackbarView = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                        snackbarView.getActionView().setTextColor(color)
                        snackbar.show()
                    }
                } else {
                    // gameStateLive must hold a value; the same object is changed and set back so
                    // LiveData observers see the new index.
                    val scaleInfo = activity.viewModel.gameStateLive.value
                    scaleInfo!!.currentIndex = position
                    activity.viewModel.gameStateLive.value = scaleInfo
                    val currentScale = activity.binding.knittingView.currentScale
                    // The 0.01 margin absorbs float error: with medium 2.0, a scale of 1.995
                    // counts as already at medium zoom. When points > 0, the view scrolls to
                    // the colour only at or above medium zoom.
                    if (activity.viewModel.points > 0) {
                        if (currentScale
                                .toDouble() > activity.binding.knittingView.mediumZoomValue - 0.01
                        ) {
                            // The view's centre point is passed together with the tapped position.
                            activity.binding.knittingView.scrollToColor(position, PointF(
                                activity.binding.knittingView.viewWidth / 2.toFloat(),
                                activity.binding.knittingView.viewHeight / 2.toFloat()
                            ))
                        }
                    } else {
                        // With no points, a tap below medium zoom toggles the zoom; at or above it
                        // nothing changes.
                        if (currentScale
                                .toDouble() < activity.binding.knittingView.mediumZoomValue - 0.01
                        ) {
                            activity.binding.knittingView.toggleZoom()
                        }
                    }
                }
            }
        }
    }
}
