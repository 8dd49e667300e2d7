/*
 * Inflates purchase_activity with no parent and keeps its root, toolbar and product list; the
 * caller shows the root from getRoot.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of purchase_activity: the shop's toolbar and its product list.
 */
class PurchaseActivityBinding(
    private val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val productRcv: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PurchaseActivityBinding {
            // With no parent the root gets no layout params from a container, and the cast throws
            // if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.purchase_activity, null, false) as LinearLayout
            return PurchaseActivityBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.product_rcv))
        }
    }
}
