/*
 * Lists the KnittingStore items in a grid with an empty-state view. onCreateView builds the
 * binding, the KnittingAdapter with its click handlers and a global-layout listener on the content
 * layout. onDestroyView removes that listener and clears the binding. Every onResume reloads the
 * items on the IO dispatcher and hands them to the adapter on the main thread.
 */
package gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.gallery.DiffCallback
import app.gallery.GridLayoutListener
import app.gallery.AdapterItemClickHandler
import app.gallery.ItemClickListener
import app.ui.binding.MyWorkBinding
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.AndroidEntryPoint
import knitting.KnittingStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt-backed fragment listing the knitting works.
 */
@AndroidEntryPoint
class WorkGalleryFragment : Fragment() {
    var binding: MyWorkBinding? = null
    var knittingAdapter: KnittingAdapter? = null
    /** Sizes the grid whenever the width changes; removed with the views. */
    private var layoutListener: GridLayoutListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MyWorkBinding.inflate(inflater, container, false)
        // Without a context only the bare view is returned, leaving knittingAdapter and
        // layoutListener null. load then skips submitList because the adapter is null.
        if (context == null) return binding!!.root

        // The offset is looked up but not used.
        resources.getDimensionPixelOffset(R.dimen.work_gallery_spacing)
        val b = binding!!
        b.titleText.text = getString(R.string.knitting_title)
        b.optionView.visibility = View.GONE

        val adapter = KnittingAdapter(DiffCallback(5))
        adapter.itemMoreClick = AdapterItemClickHandler(7)
        knittingAdapter = adapter
        adapter.itemClick = AdapterItemClickHandler(6)
        // This replaces the more-click handler set above, so holders receive
        // ItemClickListener(this, 3).
        adapter.itemMoreClick = ItemClickListener(this, 3)

        // The width cache starts at 0 and is shared with the layout listener.
        val lastWidth = Ref.IntRef()
        layoutListener = GridLayoutListener(lastWidth, this, 3)
        b.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener added in onCreateView is removed before the views go.
        binding!!.contentLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO) {
            load()
        }
    }

    suspend fun load() {
        val store = KnittingStore.instance ?: return
        val items = store.items
        // Views and the adapter are touched on the main thread. binding is read with ?. because
        // the view may be gone by the time this runs.
        withContext(Dispatchers.Main) {
            knittingAdapter?.submitList(items)
            // A null or empty list shows the empty view, and anything else hides it.
            if (items != null && !items.isEmpty()) {
                binding?.emptyView?.visibility = View.GONE
            } else {
                binding?.emptyView?.visibility = View.VISIBLE
            }
        }
    }
}
