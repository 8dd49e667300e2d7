package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Binding of item_share: one share target, its icon over its label; the root takes the click. */
class ItemShareBinding(
    private val rootView: LinearLayout,
    @JvmField val icon: ImageView,
    @JvmField val container: LinearLayout,
    @JvmField val label: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
