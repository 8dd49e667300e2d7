package app.gallery

import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout.StateHolder
import listener.ItemClickAction

class CategoryLayoutListener(
    val lastWidth: IntRef,
    val binding: StateHolder,
    val fragment: CategoryFragment,
    val lastHeight: IntRef
    ): OnGlobalLayoutListener {

    /**
     * Global layout fires on many passes, so the work repeats only when the container width has
     * changed since the last pass.
     */
    override fun onGlobalLayout() {
        val containerView = binding.containerView as LinearLayoutCompat
        if (lastWidth.element != containerView.width) {
            lastWidth.element = containerView.width
            // Each width change builds a new adapter that replaces the one already attached.
            val adapter = GroupAdapter(fragment.viewModel, ItemClickAction(fragment, 1))
            (binding.recycler as RecyclerView).adapter = adapter


            // The height update runs on IO inside the fragment's lifecycle scope, so it is
            // cancelled with the fragment.
            fragment.lifecycleScope.launch(
                Dispatchers.IO,
                block = CategoryLayoutUpdateLambda(lastHeight, fragment, binding, adapter)
            )
        }
    }
}
