/*
 * Supplies the activity's view model factory, its store or its creation extras, as a no-argument
 * function chosen by kind.
 */
package app.gallery

import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import kotlin.jvm.internal.Lambda

class PictureListViewModelSource(
    private val activity: PictureListActivity,
    private val kind: Int,
) : Lambda<Any>(0),
    () -> Any {
    /**
     * kind 0 returns the factory and 1 the store; any other value returns the creation extras.
     */
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
