/*
 * Handles callbacks from a GameModeDialogFragment, with mode choosing the behaviour. In mode 0, a
 * tapped GameModeItem sends non-VIP users to SubscribeActivity when the item is VIP-only.
 * Otherwise it plays a rewarded ad with a MenuActionListener carrying the item, or passes the item
 * to onSelectGameLevelListener and dismisses the fragment. Any other mode rebuilds the level items
 * for the selected tab and submits them to the adapter.
 */
package app.dialog

import android.content.Intent
import app.gallery.MenuActionListener
import com.dradenex.coloring.crossstitch.AppFullScreenAdCallback
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.google.android.material.tabs.TabLayout

class ModeSelectionHandler(
    val fragment: GameModeDialogFragment,
    val mode: Int
) : (Any?) -> Any {

    override fun invoke(item: Any?): Any {
        when (mode) {
            0 -> {
                val modeItem = item as GameModeItem
                if (modeItem.onlyForVip && !KnittingApp.isVip) {
                    val intent = Intent(fragment.activity, SubscribeActivity::class.java)
                    fragment.requireActivity().startActivity(intent)
                    return Unit
                }

                // The ad path needs a ready ad, a non-VIP user and a level other than 1, so a
                // level-1 item always skips the ad.
                if (KnittingApp.instance.isRewardedAdReady && !KnittingApp.isVip && modeItem.level != 1) {
                    KnittingApp.instance.showRewardedAd(
                        fragment.requireActivity(),
                        AppFullScreenAdCallback(fragment, 2),
                        MenuActionListener(19, fragment, modeItem)
                    )
                } else {
                    fragment.onSelectGameLevelListener.invoke(modeItem)
                    fragment.dismiss()
                }
                return Unit
            }
            else -> {
                // Throws if item is not a Boolean.
                item as Boolean

                // Update the adapter list based on the selected tab position
                fragment.binding?.let { binding ->
                    var tabPos = 0
                    try {
                        tabPos = binding.tabs.selectedTabPosition
                    } catch (e: Exception) {
                        // the first tab is used then
                    }
                    val items = fragment.createLevelItems(tabPos)
                    fragment.adapter.submitList(items)
                }
                return Unit
            }
        }
    }
}
