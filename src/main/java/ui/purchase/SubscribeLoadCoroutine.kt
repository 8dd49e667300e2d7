/*
 * Suspend function object that, when run, refreshes SubscribeActivity's data through its view
 * model's repository data source; the scope argument goes unused.
 */
package ui.purchase

import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import kotlinx.coroutines.CoroutineScope

class SubscribeLoadCoroutine(private val activity: SubscribeActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel: PurchaseViewModel = activity.viewModel
        viewModel.repository.dataSource.refresh()
    }

}
