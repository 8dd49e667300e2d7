/*
 * Returns one of the activity's view-model objects chosen by providerIndex: 0 is the default
 * factory, 1 the store, and any other value the creation extras.
 */
package com.dradenex.coloring.crossstitch

internal class ActivityViewModelProvider(
    private val activity: KnittingActivity,
    private val providerIndex: Int,
) : () -> Any{
    override fun invoke(): Any {
        return when (providerIndex) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
