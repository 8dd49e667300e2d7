/*
 * Routes clicks from many unrelated views through one listener. The integer kind picks a branch,
 * and each branch casts owner and payload to the types it expects before acting. A branch may
 * forward to a callback held by a view holder, navigate to a category, open a store page, build
 * the palette popup menu, share or check an exported picture, select a knitting color behind a VIP
 * or rewarded-ad check, update the color picker, or run a Runnable. No state is kept between
 * clicks. If kind is paired with an owner or payload of the wrong type, the branch fails at its
 * cast.
 */
package app.gallery

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.dradenex.coloring.colorpicker.ColorBallView
import com.dradenex.coloring.colorpicker.PickerView
import com.dradenex.coloring.crossstitch.AdCallback
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.crossstitch.ui.view.MyNativeAdView
import com.dradenex.coloring.editor.ColoringActivity
import com.dradenex.coloring.export.ExportActivity
import com.google.firebase.analytics.FirebaseAnalytics
import app.board.NativeAdData
import app.callback.SelectCallback
import app.coloring.download.ColoringImage
import app.coloring.menu.StateHolder
import app.coloring.tasks.ColoringMenuListener
import app.coloring.tasks.DismissClickListener
import app.colorpicker.PickerChangedListener
import app.home.BannerViewHolder
import app.dialog.GameModeItem
import app.dialog.GameModeViewHolder
import data.CategoryItem
import model.ShareItem
import sharing.ShareUtils
import gallery.DialogClickListener
import app.util.BitmapUtils
import app.media.ShareItemViewHolder
import java.io.File
import java.io.FileNotFoundException
import java.util.HashSet

/**
 * Click listener shared by several views; [kind] selects the action, [owner] and [payload] are its inputs.
 */
class ClickHandler(
    val kind: Int,
    val owner: Any,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {

            // Kind 0 passes the clicked view, the holder's group image view and the Group to the
            // holder's listener, so the listener gets both views at once.
            0 -> {
                val vh = owner as CategoryViewHolder
                vh.itemClickListener.onGroupAction(
                    view,
                    vh.binding.groupItemImage,
                    payload as Group
                )
            }
            1 -> {
                val vh = owner as app.home.CategoryViewHolder
                val item = payload as CategoryItem
                val frag = vh.categorySelectListener.fragment as HomeFragment
                // Navigates from the home fragment to the category screen, passing the category id
                // under cid and its localized name under name. The name is resolved with
                // requireContext, so the fragment must be attached when the click happens.
                frag.findNavController().navigate(
                    R.id.action_homeFragment_to_categoryFragment,
                    Bundle().apply {
                        putInt("cid", item.id)
                        putString("name", item.getName(frag.requireContext()))
                    },
                    null
                )
            }

            2 -> {
                val vh = owner as BannerViewHolder
                vh.itemClickCallback.invoke(view, payload as Picture)
            }

            3 -> {
                val vh = owner as MyNativeAdView
                // the ad links to the advertised app's store page
                val contentLink = "market://details?id=" + (payload as NativeAdData).packageName
                // When no installed app handles the market link, startActivity throws
                // ActivityNotFoundException; it is swallowed, so the click does nothing instead of
                // crashing.
                try {
                    vh.context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(contentLink)))
                } catch (e: android.content.ActivityNotFoundException) {
                    // No installed app can open the store link.
                }
            }

            4 -> {
                // Kind 4 builds the palette popup for the page the pager shows, and the pager's
                // current index also serves as the palette index.
                val vp = owner as ViewPager2
                val pos = vp.currentItem
                val activity = payload as ColoringActivity
                val holder = StateHolder(activity, view)
                val menu = holder.menu
                val helper = MenuPopupHelper(activity, menu, view)

                // The menu is inflated into the holder's menu before any item is enabled or
                // disabled, because findItem only finds items after inflation.
                android.view.MenuInflater(activity).inflate(R.menu.popup_coloring, menu)

                val data = activity.viewModel.paletteList.value
                // Delete and save are both disabled when no palette exists at the position. For
                // example, pos 3 with two palettes fails the size check, and a negative index
                // fails the last test.
                if (data.isNullOrEmpty() || data.size <= pos || pos < 0) {
                    menu.findItem(R.id.delete).isEnabled = false
                    menu.findItem(R.id.save).isEnabled = false
                } else {
                // With a valid position, only palettes whose name starts with Custom can be
                // deleted, while save keeps the state given by the menu resource.
                menu.findItem(R.id.delete).isEnabled = data[pos].name.startsWith("Custom")
                }
                helper.setForceShowIcon(true)
                // The listener gets the same position used for the checks above, so its actions
                // apply to the palette the menu was built for.
                holder.menuListener = ColoringMenuListener(activity, pos)
                helper.show()
            }

            5 -> {
                val activity = owner as ExportActivity
                // The !! throws if ExportActivity.workId is null, so it must be set before this
                // button is clickable.
                val id = activity.workId!!
                // A work id starting with C_ is shared as a file: its ColoringImage path becomes a
                // content URI through the FileProvider authority read from resources, and that URI
                // goes to ShareUtils.
                if (id.startsWith("C_")) {
                    val path = (payload as ColoringImage).path()
                    val file = File(path)
                    try {
                        val uri = FileProvider.getUriForFile(activity, activity.resources.getString(R.string.authorities), file)
                        ShareUtils.shareToMore(activity, uri)
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                        try {
                            val uri = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.authorities), file)
                            ShareUtils.shareToMore(activity, uri)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Any other work id goes through an upload check, and the click_upload event
                    // is logged before that check, even if it later fails.
                    FirebaseAnalytics.getInstance(activity).logEvent("click_upload", null)
                    val filePath = activity.workId
                    val picId = activity.drawing
                    val checkTime = System.currentTimeMillis()
                    var pixels = IntArray(0);
                    val colors: HashSet<Int> = HashSet()
                    var count = 0
                    // Pixels come from workId.png in the picture's folder under ColoringImage.dir.
                    // Only FileNotFoundException is caught here, and it leaves pixels empty, so
                    // count stays 0 and the too-small dialog follows.
                    try {
                        val file =
                            File(ColoringImage.dir + "/" + picId, "${filePath}.png")
                        val stream = java.io.FileInputStream(file);
                        pixels = stream.use { BitmapUtils.readPixels(it) }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // Counts the non-white pixels and their distinct colors within the first 64x64 pixels
                    for (i in pixels.indices) {
                        val pixel = pixels[i];
                        if (i < 64 * 64) {
                            if (pixel != Color.WHITE) {
                                colors.add(pixel)
                                count++
                            }
                        }
                    }
                    android.util.Log.d("Knitting", count.toString()+"="+colors.size+"==============="+pixels.size)
                    // Upload is offered only with at least five distinct non-white colors and at
                    // least twenty non-white pixels. For example, 30 pixels in 3 colors fail the
                    // color test and show too_small.
                    if (colors.size >= 5 && count >= 20) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(R.string.upload_message)
                        // Neither dialog can be cancelled, so the user must leave through a
                        // button: upload or quit here, and a single action_yes button in the else
                        // branch.
                        builder.setCancelable(false)
                        builder.setPositiveButton(R.string.upload, DialogClickListener(activity, 2))
                        builder.setNegativeButton(R.string.quit, DismissClickListener(2))
                        builder.create().show()
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(R.string.too_small)
                        builder.setCancelable(false)
                        builder.setPositiveButton(R.string.action_yes, DismissClickListener(1))
                        builder.create().show()
                    }
                }
            }

            6 -> {
                // Kind 6 selects the color index given in payload. VIP users get it at once; other
                // users are shown a rewarded ad when one is ready, with the index passed to the
                // MenuActionListener handed to showRewardedAd.
                val activity = owner as KnittingActivity
                val item = payload as Int
                if (KnittingApp.isVip) {
                    activity.binding.knittingView.selectColor(item, SelectCallback(12))
                    activity.viewModel.refresh()
                } else {
                    if (KnittingApp.instance.isRewardedAdReady) {
                        KnittingApp.instance.showRewardedAd(
                            activity,
                            AdCallback(activity, 0),
                            MenuActionListener(10, activity, item)
                        )
                    } else {
                        // With no ad ready, the color is selected anyway, so a non-VIP user is not
                        // blocked. Both direct paths call refresh after selectColor.
                        activity.binding.knittingView.selectColor(item, SelectCallback(12))
                        activity.viewModel.refresh()
                    }
                }
            }

            10 -> {
                val picker = owner as PickerView
                // Kind 10 does nothing when the picker has no listener attached.
                if (picker.pickerChangedListener != null) {
                    val ballView = payload as ColorBallView
                    var color: Int? = ballView.getMainColor()
                    // A main color of -2 means the ball carries no color
                    if (color == -2) {
                        color = null
                    }
                    // The listener is used as a pair: first holds the color state and second is
                    // the adapter that supplies the fallback color.
                    val hosts = picker.pickerChangedListener as PickerChangedListener
                    val callback = hosts.first
                    if (color == null) {
                        val adapter = hosts.second
                        // A colorless ball resets the color state to the adapter's current color
                        // and leaves the balls' selection unchanged.
                        callback.colorState.reset(adapter.currentColor())
                    } else {
                        callback.colorState.selected.update(color)
                        ballView.animatePulse()
                        // All 14 balls are cleared before the tapped one is marked, so exactly one
                        // stays selected even when the tapped ball is among them. getColorBall
                        // must return a ball for each index from 0 to 13, or the !! throws.
                        for (i in 0 until 14) {
                            val ball = picker.getColorBall(i)
                            ball!!.setSelected(false)
                        }
                        ballView.isSelected = true
                    }
                }
            }

            11 -> {
                val holder = owner as ShareItemViewHolder
                val item = payload as ShareItem
                holder.onItemClick.invoke(item)
            }

            // Kind 12 runs the payload Runnable and ignores both owner and the clicked view.
            12 -> (payload as Runnable).run()

            else -> {
                // Every kind not matched above, including 7, 8 and 9, ends here and is handled as
                // a game mode item click.
                val itemView = owner as GameModeViewHolder
                val item = payload as GameModeItem
                itemView.itemClick.invoke(item)
            }
        }
    }
}
