package app.gallery

import android.content.DialogInterface
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import app.dialog.HelpDialogFragment
import app.dialog.RewardAdCountdownCoroutine
import dialog.RewardDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.LoadingDelayLambda
import app.coloring.tasks.LoadingDialogFragment
import app.compat.CompatUtils

/**
 * kind picks the fragment type this listener expects. A mismatch throws ClassCastException when
 * the dialog shows.
 */
class DialogShowListener(
    val fragment: androidx.fragment.app.y_2,
    val kind: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val groupDialog = fragment as GroupDetailDialog
                val groupId = groupDialog.groupId
                // The image loads only when a group id is set, and the text fields are filled
                // either way.
                if (groupId != null) {
                    CompatUtils.loadImage(groupDialog._binding!!.img, groupId)
                }
                // _binding is asserted non-null, so this must run while the dialog's views exist.
                val subtitleBinding = groupDialog._binding!!
                val string = groupDialog.requireContext().getString(2131952222)
                // The count is put straight before the resource string, with no separator.
                subtitleBinding.subtitle.setText("${groupDialog.count}$string")
                groupDialog._binding!!.detail.setText(com.facebook.appevents.g_2.a(groupDialog.info))
                groupDialog._binding!!.title.setText(groupDialog.name)
            }

            1 -> {
                val loadingDialog = fragment as LoadingDialogFragment
                (loadingDialog._binding!!.animation as LottieAnimationView).d()
                // Launched in the fragment's lifecycle scope, so the delay is cancelled if the
                // fragment is destroyed.
                loadingDialog.lifecycleScope.launch(Dispatchers.IO, block = LoadingDelayLambda(2))
            }

            2 -> {
                val rewardDialog = fragment as RewardDialogFragment
                // The countdown runs on the main dispatcher and receives the shown dialog.
                rewardDialog.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = RewardAdCountdownCoroutine(rewardDialog, dialog)
                )
            }

            else -> {
                val helpDialog = fragment as HelpDialogFragment
                (helpDialog._binding!!.animation as LottieAnimationView).d()
                // selectedIndex must lie within helpItems or the lookup throws.
                val item = helpDialog.helpItems[helpDialog.selectedIndex]
                (helpDialog._binding!!.title as TextView).setText(item.titleRes)
                (helpDialog._binding!!.body as TextView).setText(item.body)
            }
        }
    }
}
