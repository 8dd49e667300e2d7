/*
 * Returns one of the activity's view model parts chosen by kind: 0 gives the factory, 1 the store,
 * and any other value the creation extras.
 */
package app.media

import com.dradenex.coloring.crossstitch.activity.PreviewActivity

internal class PreviewViewModelAccessor(
    private val activity: PreviewActivity,
    private val kind: Int,
) : () -> Any {
    override operator fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
