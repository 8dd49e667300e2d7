/*
 * Routes clicks on the filter screen by mode: 0 opens the export options dialog, 1 shows a
 * rewarded ad when one is ready, and any other mode starts the export.
 */
package app.export

import android.view.View
import com.dradenex.coloring.crossstitch.KnittingApp
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.dradenex.coloring.export.FilterActivity

class FilterClickListener(private val listener: FilterActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val workId = listener.workId
                // Works whose id starts with C_ open the dialog in cross-stitch mode, which
                // disables uploading; a null id counts as not.
                val experiment: Boolean = workId != null && workId.startsWith("C_")
                val dialog = ExportOptionsDialogFragment(experiment)
                dialog.show(listener.supportFragmentManager, "ExportToDoDialog")
            }
            1 -> {
                if (KnittingApp.instance.isRewardedAdReady) {
                    // The reward unlocks the selected effect.
                    KnittingApp.instance.showRewardedAd(listener, null, OnUserEarnedRewardListener {
                        listener.unlockedEffects.add(listener.selectedEffect)
                        listener.selectEffect(listener.selectedEffect)
                    })
                }
            }
            else -> listener.startExport()
        }
    }
}
