/*
 * Chooses a group list from the counter's value and passes it, with the binding and adapter, to
 * UpdateEmptyStateCoroutine, which runs on the main dispatcher.
 */
package app.gallery

import androidx.room.util.performSuspending
import app.state.MultiLambda
import app.ui.binding.FragmentCategoryBinding
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadCategories(
    counter: Ref.IntRef,
    fragment: CategoryFragment,
    binding: FragmentCategoryBinding,
    callback: GroupAdapter
) {
    // 9999 is matched before the non-negative range, so it wins. For example, 9999 gives unlocked
    // group ids, 5 gives an empty list, and -1 falls through to the database query.
    val group: List<*> = when (counter.element) {
        9999 -> fragment.viewModelLazy.value.unlockedGroupIds()
        in 0..Int.MAX_VALUE -> {
            // Other non-negative ids load no groups
            fragment.viewModelLazy.value.repository
            ArrayList<Any>()
        }

        else -> {
            val pictureGroupDao = fragment.viewModelLazy.value.repository.dao
            performSuspending(pictureGroupDao.database, true, false, MultiLambda(16)) as List<*>
        }
    }
    withContext(Dispatchers.Main) { UpdateEmptyStateCoroutine(binding, group, callback, null).invoke(this, null) }
}
