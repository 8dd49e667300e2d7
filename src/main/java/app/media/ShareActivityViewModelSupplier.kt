/*
 * Supplies one of ShareVideoActivity's view-model pieces chosen by kind: 0 gives the provider
 * factory, 1 the view model store, and any other value the default creation extras.
 */
package app.media

import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity

class ShareActivityViewModelSupplier(
    private val activity: ShareVideoActivity,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
