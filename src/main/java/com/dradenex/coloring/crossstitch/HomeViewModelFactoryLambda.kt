package com.dradenex.coloring.crossstitch

// Supplies the activity's default view model factory (0), its view model store (1)
// or its default creation extras (anything else).
class HomeViewModelFactoryLambda(private val activity: HomeActivity, private val kind: Int) : () -> Any? {
    /**
     * Reads the activity on each call, so no value is kept between invocations.
     */
    override operator fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
