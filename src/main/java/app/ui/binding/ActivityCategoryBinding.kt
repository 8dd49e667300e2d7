/*
 * Holds typed references to the category screen's root layout, native ad template, list and
 * toolbar; it has no inflate or bind, so its creator must supply every view.
 */
package app.ui.binding

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.ads.nativetemplates.TemplateView

/**
 * View binding of activity_category; CategoryActivity looks the views up itself.
 */
class ActivityCategoryBinding(
    private val rootView: LinearLayoutCompat,
    @JvmField val templateView: TemplateView,
    @JvmField val recycler: RecyclerView,
    @JvmField val toolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): LinearLayoutCompat = rootView
}
