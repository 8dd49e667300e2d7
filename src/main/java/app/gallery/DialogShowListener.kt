/*
 * Does follow-up work once a dialog is shown, chosen by kind. Kind 0 fills the unlock-group dialog
 * from its fields. Kind 1 plays the loading animation and starts a delay coroutine on IO. Kind 2
 * starts the reward-ad countdown on the main thread. Any other kind shows the help dialog's
 * selected item. The fragment is cast to the type that its kind expects, so a mismatched pair
 * throws ClassCastException when the dialog appears.
 */
package app.gallery

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import app.dialog.HelpDialogFragment
import app.dialog.RewardAdCountdownCoroutine
import app.dialog.RewardAdDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.LoadingDelayLambda
import app.coloring.tasks.LoadingDialogFragment
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.R

class DialogShowListener(
    val fragment: androidx.fragment.app.DialogFragment,
    val kind: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // The branches read the dialog's binding with !!, so the binding must be set by the time
        // the dialog is shown.
        when (kind) {
            0 -> {
                val groupDialog = fragment as UnlockGroupDialogFragment
                // groupName holds the group's cover path
                val groupId = groupDialog.groupName
                if (groupId != null) {
                    CompatUtils.loadImage(groupDialog._binding!!.iconView, groupId)
                }
                val subtitleBinding = groupDialog._binding!!
                val string = groupDialog.requireContext().getString(R.string.tail_stitch)
                // The count and the string are joined with no separator, so a minCount of 12 shows
                // as 12 directly followed by the string.
                subtitleBinding.subtitle.setText("${groupDialog.minCount}$string")
                groupDialog._binding!!.detail.setText(groupDialog.maxCount.toString())
                groupDialog._binding!!.titleView.setText(groupDialog.groupDescription)
            }

            1 -> {
                val loadingDialog = fragment as LoadingDialogFragment
                (loadingDialog.binding!!.content as LottieAnimationView).playAnimation()
                loadingDialog.lifecycleScope.launch(Dispatchers.IO, block = LoadingDelayLambda(2))
            }

            2 -> {
                val rewardDialog = fragment as RewardAdDialogFragment
                rewardDialog.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = RewardAdCountdownCoroutine(rewardDialog, dialog)
                )
            }

            else -> {
                val helpDialog = fragment as HelpDialogFragment
                helpDialog.binding!!.animation.playAnimation()
                // selectedIndex must lie inside helpItems, or the lookup throws.
                val item = helpDialog.helpItems[helpDialog.selectedIndex]
                helpDialog.binding!!.title.setText(item.titleRes)
                helpDialog.binding!!.description.setText(item.body)
            }
        }
    }
}
