/*
 * Dispatches clicks from many unrelated views through one listener, where kind picks a branch and
 * owner and payload are cast to the types that branch expects. A branch may forward to a view
 * holder callback, navigate to a category, open an ad link, build the palette popup, share or
 * check an exported picture, select a knitting color behind a VIP or rewarded-ad check, update the
 * color picker, or run an ItemAction. Three more branches pass the click to sign-in screens or a
 * dialog. No state survives between clicks, and a kind paired with the wrong owner or payload
 * fails at the cast.
 */
package app.gallery

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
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
import com.firebase.ui.auth.ui.email.EmailLinkFragment
import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt
import com.google.firebase.analytics.FirebaseAnalytics
import app.board.NativeAdData
import app.callback.SelectCallback
import app.coloring.download.ColoringImage
import app.coloring.menu.StateHolder
import app.coloring.tasks.ColoringMenuListener
import app.coloring.tasks.DismissClickListener
import app.colorpicker.ColorPaletteHost
import app.colorpicker.PickerViewHolder
import app.holder.MultiHolder
import app.core.AppProvider
import app.home.BannerViewHolder
import app.feed.CategoryItemViewHolder
import app.feed.ItemAction
import app.dialog.GameModeItem
import app.dialog.GameModeViewHolder
import app.home.CategoryItem
import app.home.ShareItem
import app.share.ShareUtils
import gallery.DialogClickListener
import app.util.PrefUtils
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

            0 -> {
                // Kind 0 passes the clicked view, the holder's image view and the Group to the
                // holder's listener.
                val vh = owner as CategoryViewHolder
                vh.itemClickListener.onGroupClick(
                    view,
                    vh.binding.image,
                    payload as Group
                )
            }
            1 -> {
                val vh = owner as CategoryItemViewHolder
                val item = payload as CategoryItem
                val frag = vh.listener.fragment as HomeFragment
                // Navigates from the home fragment to the category screen with the id under cid
                // and the localized name under name. requireContext means the fragment must be
                // attached at click time.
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
                val contentLink = (payload as NativeAdData).link
                android.support.v4.media.session.a_2.n(vh.context, contentLink)
            }

            4 -> {
                val vp = owner as ViewPager2
                val pos = vp.currentItem
                val activity = payload as ColoringActivity
                val holder = StateHolder(activity, view)
                val menu = holder.menu
                // MenuPopupHelper takes a MenuBuilder, so the holder's menu must be one or this
                // cast throws.
                val helper = MenuPopupHelper(activity, menu as MenuBuilder, view)

                // Inflation must happen before the findItem calls below, which only find items
                // that already exist.
                android.view.MenuInflater(activity).inflate(R.menu.popup_coloring, menu)

                val data = activity.viewModel.palettes.value
                // Delete and save are disabled when no palette exists at the pager position, e.g.
                // pos 2 with two palettes, or a negative index.
                if (data.isNullOrEmpty() || data.size <= pos || pos < 0) {
                    menu.findItem(R.id.delete).isEnabled = false
                    menu.findItem(R.id.save).isEnabled = false
                } else {
                // Only palettes whose name starts with Custom can be deleted, while save keeps its
                // state from the menu resource.
                menu.findItem(R.id.delete).isEnabled = data[pos].name.startsWith("Custom")
                }
                helper.setForceShowIcon(true)
                // The listener gets the position used above, so its actions target the palette the
                // menu was built for.
                holder.menuListener = ColoringMenuListener(activity, pos)
                helper.show()
            }

            5 -> {
                val activity = owner as ExportActivity
                // The !! throws if workId is null.
                val id = activity.workId!!
                // Work ids starting with C_ are shared: the ColoringImage file goes to
                // FileProvider along with the authority string from resources, and the resulting
                // URI goes to ShareUtils.share.
                if (id.startsWith("C_")) {
                    val path = (payload as ColoringImage).path()
                    val file = File(path)
                    try {
                        val uri = FileProvider.d(activity, file, activity.resources.getString(R.string.authorities))
                        ShareUtils.share(activity, uri)
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                        try {
                            val uri = FileProvider.d(activity, file, activity.getResources().getString(R.string.authorities))
                            ShareUtils.share(activity, uri)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Other work ids log click_upload before the pixel check, whatever its
                    // outcome.
                    FirebaseAnalytics.getInstance(activity).logEvent("click_upload", null)
                    val filePath = activity.workId
                    val picId = activity.drawing
                    val checkTime = System.currentTimeMillis()
                    var pixels = IntArray(0);
                    val colors: HashSet<Int> = HashSet()
                    var count = 0
                    // The PNG is workId.png in the picture's folder under ColoringImage.dir. A
                    // missing file leaves pixels empty, so count is 0 and the too-small branch
                    // runs; other exceptions are not caught.
                    try {
                        val file =
                            File(ColoringImage.dir + "/" + picId, "${filePath}.png")
                        val stream = java.io.FileInputStream(file);
                        pixels = stream.use { PrefUtils.readPixels(it) }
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
                    // The upload path needs at least five distinct non-white colors and at least
                    // twenty non-white pixels. For example, 40 pixels in 4 colors still lead to
                    // too_small.
                    if (colors.size >= 5 && count >= 20) {
                        // Both outcomes build a dialog in the same way and differ only in
                        // resources and listeners: upload_message with upload and quit when the
                        // check passes, too_small with action_yes otherwise.
                        val builder = B.n_2(activity)
                        builder.l(R.string.upload_message)
                        (builder.c as j.d_2).k = false
                        builder.n(R.string.upload, DialogClickListener(activity, 2))
                        builder.m(R.string.quit, DismissClickListener(2))
                        builder.h().show()
                    } else {
                        val builder = B.n_2(activity)
                        builder.l(R.string.too_small)
                        (builder.c as j.d_2).k = false
                        builder.n(R.string.action_yes, DismissClickListener(1))
                        builder.h().show()
                    }
                }
            }

            6 -> {
                // Kind 6 selects the color index from payload. VIP users get it directly; others
                // see a rewarded ad when one is ready, with the index passed to the
                // MenuActionListener given to showRewardedAd.
                val activity = owner as KnittingActivity
                val item = payload as Int
                if (KnittingApp.isVip) {
                    activity.binding.board.selectColor(item, SelectCallback(12))
                    activity.viewModel.refresh()
                } else {
                    if (AppProvider.app().isRewardedAdReady) {
                        AppProvider.app().showRewardedAd(
                            activity,
                            AdCallback(activity, 0),
                            MenuActionListener(10, activity, item)
                        )
                    } else {
                        // Without a ready ad the color is selected anyway, followed by refresh,
                        // the same as for VIP users.
                        activity.binding.board.selectColor(item, SelectCallback(12))
                        activity.viewModel.refresh()
                    }
                }
            }

            // Kinds 7 and 8 pass the owner screen, its String payload and the clicked view to a
            // static method on that screen's class.
            7 -> EmailLinkFragment.k(owner as EmailLinkFragment, payload as String, view)
            8 -> WelcomeBackIdpPrompt.f(owner as WelcomeBackIdpPrompt, payload as String, view)
            // Kind 9 runs the payload listener on the clicked view first, and only then calls a(1)
            // on the owner.
            9 -> {
                val dialog: d6.g_2 = owner as d6.h_2
                (payload as View.OnClickListener).onClick(view)
                dialog.a(1)
            }

            10 -> {
                val picker = owner as PickerView
                // The tap is ignored when the picker has no listener attached.
                if (picker.pickerChangedListener != null) {
                    val ballView = payload as ColorBallView
                    var color: Int? = ballView.getMainColor()
                    // A main color of -2 means the ball carries no color
                    if (color == -2) {
                        color = null
                    }
                    // The listener is a MultiHolder whose first item holds the color state and
                    // whose second item is the adapter that supplies the fallback color.
                    val hosts = picker.pickerChangedListener as MultiHolder
                    val callback = hosts.first as ColorPaletteHost
                    if (color == null) {
                        val adapter = hosts.second as PickerViewHolder
                        // A ball without a color resets the state to the adapter's current color,
                        // and the balls' selection is left unchanged.
                        callback.colorState.reset(adapter.currentColor())
                    } else {
                        callback.colorState.selected.update(color)
                        ballView.animatePulse()
                        // Clearing all 14 balls before marking the tapped one leaves exactly one
                        // selected. getColorBall must return a ball for each index from 0 to 13,
                        // or the !! throws.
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

            // Kind 12 runs the payload ItemAction and ignores both owner and view.
            12 -> (payload as ItemAction).run()

            else -> {
                // Any kind not matched above falls through here and is handled as a game mode item
                // click.
                val itemView = owner as GameModeViewHolder
                val item = payload as GameModeItem
                itemView.itemClick.invoke(item)
            }
        }
    }
}
