/*
 * Returns one of the activity's view-model objects by kind: 0 the provider factory, 1 the store,
 * any other value the creation extras.
 */
package ui.purchase

import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseActivity

class ActivityViewModelSupplier(val activity: PurchaseActivity, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
