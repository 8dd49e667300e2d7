/*
 * Suspend function object that refreshes a PurchaseFragment's view model when run; the scope goes
 * unused.
 */
package ui.purchase

import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseFragment
import kotlinx.coroutines.CoroutineScope

class LoadPurchasesCoroutine(private val fragment: PurchaseFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.refresh()
    }

}
