package app.gallery

import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.lifecycle.lifecycleScope
import app.ui.binding.FragmentCategoryBinding
import app.wrapper.MultiWrapper
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [categoryId] holds the category whose groups are listed (9999: unlocked groups, negative: all
 * groups).
 */
class CategoryLayoutListener(
    val lastWidth: IntRef,
    val binding: FragmentCategoryBinding,
    val fragment: CategoryFragment,
    val categoryId: IntRef
    ): OnGlobalLayoutListener {

    /**
     * Global layout fires on many passes, so the work repeats only when the container width has
     * changed since the last pass.
     */
    override fun onGlobalLayout() {
        val containerView = binding.root
        if (lastWidth.element != containerView.width) {
            lastWidth.element = containerView.width
            // Each width change builds a new adapter that replaces the one already attached. A
            // group tap opens its picture list.
            val adapter = GroupAdapter(fragment.viewModel, MultiWrapper(target = fragment, type = 1))
            binding.recyclerView.adapter = adapter


            // The groups load on IO inside the fragment's lifecycle scope, so the load is
            // cancelled with the fragment.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                loadCategories(categoryId, fragment, binding, adapter)
            }
        }
    }
}
