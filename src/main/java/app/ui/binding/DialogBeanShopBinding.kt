/*
 * Builds the bean shop dialog's binding by inflating its layout with no parent and looking up the
 * list, title and message views by id.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of dialog_bean_shop, the "buy beans" dialog: its title, message and the list of
 * bean packs.
 */
class DialogBeanShopBinding(
    private val rootView: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val titleView: TextView,
    @JvmField val messageView: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogBeanShopBinding {
            // With no parent, no container layout params are applied here. The cast throws if the
            // layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_bean_shop, null, false) as LinearLayout
            // findViewById returns null for a missing id, and a null fails at this call because
            // every constructor parameter is non-null.
            return DialogBeanShopBinding(
                root,
                root.findViewById(R.id.recycler_view),
                root.findViewById(R.id.title_text),
                root.findViewById(R.id.description),
            )
        }
    }
}
