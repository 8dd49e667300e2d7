/*
 * Binds the VIP header row's click listener through data binding's rebind cycle. Assigning
 * clickListener marks the binding dirty and requests a rebind. executeBindings later clears the
 * flag and installs the listener on the root. The dirty flag is always read and written under the
 * binding's own lock.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.dradenex.coloring.crossstitch.R

/**
 * Data binding of item_beans_purchase_header, the row that leads to the VIP subscription. A click
 * on it goes to clickListener.
 */
class ItemBeansPurchaseHeaderBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    var clickListener: View.OnClickListener? = null
        set(value) { field = value; invalidateAll() }

    /**
     * True from construction or any listener change until the next executeBindings.
     */
    private var dirty = false

    /**
     * setRootTag ties the root view to this binding. invalidateAll then schedules the first bind,
     * so the current listener, even a null one, is applied without any assignment.
     */
    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun executeBindings() {
        // The flag is cleared before the listener is set, so an assignment made during this call
        // schedules another pass.
        synchronized(this) { dirty = false }
        root.setOnClickListener(clickListener)
    }

    /**
     * No observables are registered (the field count is 0), so there is no field change to react
     * to.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean = false

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBeansPurchaseHeaderBinding {
            val root = inflater.inflate(R.layout.item_beans_purchase_header, parent, false)
            // A null parent with attachToParent true throws through !!.
            if (attachToParent) parent!!.addView(root)
            return ItemBeansPurchaseHeaderBinding(root)
        }
    }
}
