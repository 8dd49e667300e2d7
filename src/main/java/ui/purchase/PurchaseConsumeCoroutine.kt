/*
 * Suspends the caller until the activity's view model finishes refreshing.
 */
package ui.purchase

import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseActivity

class PurchaseConsumeCoroutine(val activity: PurchaseActivity) {
    suspend fun invokeSuspend(): Unit {
        activity.viewModel.refresh()
    }

}
