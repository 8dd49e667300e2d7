package common

import android.view.View
import androidx.viewbinding.ViewBinding

/** A binding of a layout whose code reads one child: kind 17 is the loading dialog, content its animation. */
class ViewBindingHolder(val kind: Int, private val rootView: View, @JvmField val content: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
