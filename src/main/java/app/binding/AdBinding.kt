package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.MyNativeAdView

/**
 * View binding of native_ad_item: the house-ad view and the card it draws in.
 */
class AdBinding(
    @JvmField val root: MyNativeAdView,
    @JvmField val cardView: CardView,
) : ViewBinding {
    @JvmField
    val nativeAdView: MyNativeAdView = root

    override fun getRoot(): MyNativeAdView = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): AdBinding {
            val root = inflater.inflate(R.layout.native_ad_item, parent, false) as MyNativeAdView
            return AdBinding(root, root.findViewById(R.id.ad_card))
        }
    }
}
