/*
 * Serves the popup menus of three gallery screens, plus native-ad and rewarded-ad callbacks. For
 * menus, kind 0 selects user pictures, 2 selects coloring works and any other value selects
 * knitting works; target is the fragment and payload the clicked item. Opening an item starts an
 * editor activity with intent extras. Deleting only shows a confirmation whose positive button is
 * a ConfirmDialogListener carrying the same fragment and item with a matching kind of 0, 1 or 2.
 * The ad-loaded callback ignores kind, and in the reward callback kind 10 selects the knitting
 * activity.
 */
package app.gallery

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.MenuItem

import app.media.AdBaseActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.coloring.download.ColoringImage
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.editor.ColoringActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import app.data.PictureItem
import androidx.appcompat.widget.PopupMenu
import app.dialog.GameModeDialogFragment
import app.dialog.GameModeItem
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import com.dradenex.coloring.crossstitch.R
import gallery.WorkGalleryFragment


// One object serving several callbacks; [kind] selects which behaviour runs.
class MenuActionListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) :
    PopupMenu.OnMenuItemClickListener,
    OnUserEarnedRewardListener,
    NativeAd.OnNativeAdLoadedListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Casts happen inside each branch, so a target or payload of the wrong type for kind
        // throws at click time.
        when (kind) {
            0 -> {
                val galleryImage = payload as PictureItem
                // Kind 0 acts only on the delete item; any other item is ignored but still
                // reported as handled.
                if (item.itemId == R.id.menu_delete) {
                    val fragment: Fragment = target as UserPicturesFragment
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    // An exception from any setter is caught and dropped, and the builder is still
                    // shown with whatever was set before it.
                    try {
                        builder.setTitle(R.string.delete_title)
                        builder.setMessage(R.string.delete_picture_message)
                        // A null listener keeps the default behaviour, so the negative button just
                        // dismisses the dialog.
                        builder.setNegativeButton(R.string.rate_later, null as DialogInterface.OnClickListener?)
                        builder.setPositiveButton(
                            R.string.action_yes,
                            ConfirmDialogListener(fragment, galleryImage, 0)
                        )
                    } catch (_: Exception) {
                    }
                    builder.create().show()
                }
            }

            2 -> {
                val itemId = item.itemId
                val coloringFragment = target as WorkGalleryFragment
                val coloringWork = payload as ColoringImage
                when (itemId) {
                    // Continuing passes both name and wid, so the editor receives the existing
                    // work's id.
                    R.id.menu_continue -> {
                        val intent = Intent(
                            coloringFragment.getContext(),
                            ColoringActivity::class.java
                        )
                        intent.putExtra(
                            "name",
                            coloringWork.name
                        )
                        intent.putExtra(
                            "wid",
                            coloringWork.wid
                        )
                        coloringFragment.startActivity(intent)
                    }

                    // Starting anew passes only the name; no wid extra is put on this intent.
                    R.id.menu_new -> {
                        val intent2 = Intent(
                            coloringFragment.getContext(),
                            ColoringActivity::class.java
                        )
                        intent2.putExtra(
                            "name",
                            coloringWork.name
                        )
                        coloringFragment.startActivity(intent2)
                    }

                    // Nothing is deleted here; the work is only handed to ConfirmDialogListener
                    // kind 1, which launches ColoringWorkTask when yes is pressed.
                    R.id.menu_delete -> {
                        val builder2 = AlertDialog.Builder(coloringFragment.requireContext())
                        builder2.setTitle(R.string.delete_title)
                        builder2.setMessage(R.string.delete_work_message)
                        builder2.setNegativeButton(R.string.rate_later, null as DialogInterface.OnClickListener?)
                        builder2.setPositiveButton(
                            R.string.action_yes,
                            ConfirmDialogListener(coloringFragment, coloringWork, 1)
                        )
                        builder2.create().show()
                    }

                    else -> {
                    }
                }
            }

            else -> {
                val itemId2 = item.itemId
                val knittingFragment: Fragment = target as MyWorkFragment
                val work = payload as Work
                when (itemId2) {
                    // Continuing passes the picture path and wid; starting anew instead passes the
                    // path with "new" set to true.
                    R.id.menu_continue -> {
                        val intent3 = Intent(
                            knittingFragment.getContext(),
                            KnittingActivity::class.java
                        )
                        intent3.putExtra(
                            "imgPath",
                            work.picPath
                        )
                        intent3.putExtra(
                            "wid",
                            work.wid
                        )
                        knittingFragment.startActivity(intent3)
                    }

                    R.id.menu_new -> {
                        val intent4 = Intent(
                            knittingFragment.getContext(),
                            KnittingActivity::class.java
                        )
                        intent4.putExtra(
                            "imgPath",
                            work.picPath
                        )
                        intent4.putExtra(
                            "new",
                            true
                        )
                        knittingFragment.startActivity(intent4)
                    }

                    // The knitting confirmation uses ConfirmDialogListener kind 2, which calls
                    // onConfirmWork with the work's wid on yes.
                    R.id.menu_delete -> {
                        val builder3 = AlertDialog.Builder(knittingFragment.requireContext())
                        builder3.setTitle(R.string.delete_title)
                        builder3.setMessage(R.string.delete_work_message)
                        builder3.setNegativeButton(R.string.rate_later, null as DialogInterface.OnClickListener?)
                        builder3.setPositiveButton(
                            R.string.action_yes,
                            ConfirmDialogListener(knittingFragment, work, 2)
                        )
                        builder3.create().show()
                    }

                    else -> {}
                }
            }
        }
        // Returns true for every kind and item, unmatched ones included, so the popup treats every
        // click as consumed.
        return true
    }

    /**
     * Runs whenever a native ad finishes loading, regardless of kind; target must be an
     * AdBaseActivity and payload the String handed to loadAd.
     */
    override fun onNativeAdLoaded(ad: NativeAd) {
        val activity = target as AdBaseActivity
        // An ad that arrives after the activity was destroyed is destroyed at once instead of
        // being attached.
        if (activity.isDestroyed) {
            ad.destroy()
            return
        }
        // The previously held ad is destroyed before being replaced, so the activity keeps only
        // the newest one.
        activity.nativeAd?.destroy()
        activity.nativeAd = ad
        activity.onAdsReset()
        Log.d(
            "Knitting",
            "onAdImpression=================="
        )
        // The timestamp is taken after onAdsReset and just before loadAd runs with the payload
        // string.
        activity.lastAdShowTime = System.currentTimeMillis()
        activity.loadAd(
            activity,
            payload as String
        )
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val value = payload
        // Only kind 10 goes to the knitting activity; every other kind treats target as a
        // GameModeDialogFragment.
        when (kind) {
            10 -> {
                val activity = target as KnittingActivity
                // The Int? cast lets a null payload through as a null pendingReward, which is
                // stored before applyReward is called.
                activity.viewModel.pendingReward = value as Int?
                activity.viewModel.applyReward()
            }

            else -> {
                Log.d(
                    "Knitting",
                    "User earned the reward.============="
                )
                val rewardDialog = target as GameModeDialogFragment
                // The rewarded flag is set before onReward runs, and a pending dismissal is
                // carried out only after the reward was handled.
                rewardDialog.rewarded = true
                rewardDialog.onReward(value as GameModeItem)
                if (rewardDialog.dismissPending) {
                    rewardDialog.dismissDialog(false, false)
                }
            }
        }
    }
}
