/*
 * Returns one of the activity's view-model objects by index: 0 gives the factory, 1 the store, any
 * other index the creation extras.
 */
package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity

internal fun activityViewModelAccessor(receiver: ColoringActivity, index: Int): Any = when (index) {
    0 -> receiver.defaultViewModelProviderFactory
    1 -> receiver.viewModelStore
    else -> receiver.defaultViewModelCreationExtras
}
