package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.dradenex.coloring.crossstitch.R
import items.PurchaseItemViewModel

/**
 * Data binding of item_beans_purchase, the special-offer row: its icon and the offer's price
 * (updated while the lifecycle owner is started). A click on the row goes to clickListener.
 */
class ItemBeansPurchaseBinding(root: View) : ViewDataBinding(null as Any?, root, 1) {
    @JvmField val icon: ImageView = root.findViewById(R.id.icon)
    @JvmField val priceText: TextView = root.findViewById(R.id.item_price)

    var sku: String? = null
    var itemViewModel: PurchaseItemViewModel? = null
        set(value) { field = value; invalidateAll() }
    var clickListener: View.OnClickListener? = null
        set(value) { field = value; invalidateAll() }

    private var dirty = false

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun executeBindings() {
        synchronized(this) { dirty = false }
        // Registering the price sends its changes to onFieldChange, which asks for a rebind.
        val price = itemViewModel?.price
        updateLiveDataRegistration(0, price)
        priceText.text = price?.value
        root.setOnClickListener(clickListener)
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        synchronized(this) { dirty = true }
        return true
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBeansPurchaseBinding {
            val root = inflater.inflate(R.layout.item_beans_purchase, parent, false)
            if (attachToParent) parent!!.addView(root)
            return ItemBeansPurchaseBinding(root)
        }
    }
}
