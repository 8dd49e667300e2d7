package app.ui.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

/** Binding of filter_item: one filter card, its icon, premium badge and title; the layout takes the click. */
class FilterItemBinding(
    private val rootView: MaterialCardView,
    @JvmField val card: MaterialCardView,
    @JvmField val icon: ImageView,
    @JvmField val premium: ImageView,
    @JvmField val layout: LinearLayout,
    @JvmField val title: TextView,
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView
}
