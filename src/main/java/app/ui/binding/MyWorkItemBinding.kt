package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.dradenex.coloring.crossstitch.R

/**
 * Data binding of mywork_item, one work of My works: its picture, the colour-band icon, the level
 * text and the "more" button. The variables (click listeners, icon, paths) live in
 * MyWorkItemBindingImpl, which binds them.
 */
abstract class MyWorkItemBinding(
    view: View,
    @JvmField val image: ImageView,
    @JvmField val categoryView: ImageView,
    @JvmField val levelText: TextView,
    @JvmField val moreButton: View,
) : ViewDataBinding(null as Any?, view, 0) {

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MyWorkItemBinding =
            MyWorkItemBindingImpl(inflater.inflate(R.layout.mywork_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
