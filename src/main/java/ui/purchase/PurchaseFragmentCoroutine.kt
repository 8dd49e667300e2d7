package ui.purchase

class PurchaseFragmentCoroutine(val fragment: BeanPurchaseDialog) {
    /**
     * Suspends until refresh finishes. Reading viewModel creates the view model if it has not been
     * created yet.
     */
    suspend fun invokeSuspend(): Unit {
        fragment.viewModel.refresh()
    }

}
