/*
 * Returns, each time it is invoked, one ViewModel-related object of the activity chosen by kind: 0
 * gives the provider factory, 1 the store, and any other value the default creation extras.
 */
package app.gallery

import com.dradenex.coloring.crossstitch.ui.gallery.LocalPicturesActivity

class ActivityViewModelSource(
    private val activity: LocalPicturesActivity,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
