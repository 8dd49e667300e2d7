/*
 * Inflates unlock_group_dialog and wraps its FrameLayout root and twelve child views: cover,
 * texts, four buttons and the Lottie view. bind looks each view up with plain findViewById and no
 * presence check of its own, so each field gets whatever the layout holds under that id. Callers
 * either inflate through inflate or pass an already inflated root to bind.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of unlock_group_dialog: the group's cover, name, size and price, the bean balance,
 * the unlock/VIP/more/cancel buttons and the Lottie view that plays over the bean icons.
 */
class UnlockGroupDialogBinding(
    private val rootView: FrameLayout,
    @JvmField val iconView: ImageView,
    @JvmField val titleView: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val unlockImage: ImageView,
    @JvmField val detail: TextView,
    @JvmField val targetImage: ImageView,
    @JvmField val countText: TextView,
    @JvmField val btUnlock: TextView,
    @JvmField val btUnlockVip: TextView,
    @JvmField val btGetMoreReward: TextView,
    @JvmField val btCancel: TextView,
    @JvmField val lottieView: LottieAnimationView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnlockGroupDialogBinding {
            // The parent supplies only layout params here; the inflater does not attach the root.
            val root = inflater.inflate(R.layout.unlock_group_dialog, parent, false)
            // Attaching is done by hand when asked, and a true attachToParent with a null parent
            // throws.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        /**
         * The cast requires the layout's root to be a FrameLayout; after it root is smart-cast,
         * and the lookups follow the constructor's parameter order.
         */
        @JvmStatic
        fun bind(root: View): UnlockGroupDialogBinding = UnlockGroupDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.iconView),
            root.findViewById(R.id.titleView),
            root.findViewById(R.id.subtitle),
            root.findViewById(R.id.unlockImage),
            root.findViewById(R.id.detail),
            root.findViewById(R.id.targetImage),
            root.findViewById(R.id.countText),
            root.findViewById(R.id.btUnlock),
            root.findViewById(R.id.btUnlockVip),
            root.findViewById(R.id.btGetMoreReward),
            root.findViewById(R.id.btCancel),
            root.findViewById(R.id.lottieView),
        )
    }
}
