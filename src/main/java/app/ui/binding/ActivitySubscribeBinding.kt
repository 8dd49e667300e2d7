package app.ui.binding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * View binding of activity_subscribe: the toolbar, the weekly, monthly and yearly plan cards with
 * their prices, and the subscribe button. SubscribeActivity looks the views up itself.
 */
class ActivitySubscribeBinding(
    private val rootView: View,
    @JvmField val monthlyView: View,
    @JvmField val monthlyPrice: TextView,
    @JvmField val subscribeButton: TextView,
    @JvmField val toolbar: Toolbar,
    @JvmField val collapsingToolbar: CollapsingToolbarLayout,
    @JvmField val weeklyView: View,
    @JvmField val weeklyPrice: TextView,
    @JvmField val yearlyView: View,
    @JvmField val yearlyPrice: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
