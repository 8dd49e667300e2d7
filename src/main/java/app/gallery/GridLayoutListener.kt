/*
 * Rebuilds a list's adapter or grid layout each time a layout pass reports a new width for it.
 * onGlobalLayout casts the fragment and the width holder to the types its index expects and
 * compares the stored width with the measured one. Only on a change does it store the new width
 * and recompute columns, adapter, data and handlers. Between passes it keeps only the width holder
 * and, for index 1, the last registered observer, which is removed before a new one is added. Zero
 * widths are stored too, so a later nonzero width still counts as a change.
 */
package app.gallery

import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryPicturesFragment
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.explore.UserArtworkListFragment
import app.home.HomeAdapter
import app.home.loadCategories
import app.wrapper.CategorySelectListener
import app.support.TypedHolder
import app.artwork.ArtworkSpanSizeLookup
import app.util.DensityUtils
import gallery.WorkGalleryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.io.Serializable
import app.data.PictureItem
import kotlin.math.max
import kotlin.math.min

/**
 * Rebuilds a gallery grid whenever the measured width of its list changes.
 * [index] selects the screen, [data] holds the last seen width.
 */
class GridLayoutListener(val data: Serializable, val fragment: Fragment, val index: Int): ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Observer registered by the latest index 1 rebuild; the next width change detaches it before
     * adding another. It is null until that branch has run once.
     */
    private var userPicturesObserver: ObserverDelegate? = null

    /**
     * Runs after every layout pass, often with an unchanged width, so each branch returns early
     * when the width matches. The data cast must fit the index: Ref.IntRef for 0 to 3 and IntArray
     * otherwise, or a ClassCastException is thrown.
     */
    override fun onGlobalLayout() {
        when (index) {
            0 -> {
                val prevWidth = data as Ref.IntRef
                val fragment = this.fragment as CategoryPicturesFragment
                if (prevWidth.element != fragment.binding!!.recyclerView.width) {
                    prevWidth.element = fragment.binding!!.recyclerView.width
                    // Columns are how many 180 dp cells fit, clamped to 2..3. If dpToPx(180) is
                    // 540, a width of 1080 gives 2, 1700 gives 3 and 2400 still gives 3, while 400
                    // gives 0 and is raised to 2.
                    val spanCount = min(max(prevWidth.element / DensityUtils.dpToPx(180), 2), 3)
                    // A fresh adapter is made for each new width, so the list and click callback
                    // below must be set on it again.
                    val adapter = PictureAdapter(prevWidth.element)
                    fragment.binding!!.recyclerView.adapter = adapter
                    (fragment.binding!!.recyclerView.layoutManager as StaggeredGridLayoutManager).spanCount = spanCount
                    // A cid of -1 means no category; requireArguments throws if the fragment has
                    // no arguments.
                    val cId = fragment.requireArguments().getInt("cid")
                    if (cId != -1) {
                        // When no category has this id, firstOrNull yields null and null is
                        // submitted.
                        adapter.submitList(fragment.homeViewModel.categories.firstOrNull {
                            it.id == cId
                        }?.pictures)
                    } else {
                        // No category given: show every picture the user already owns
                        val homeViewModel = fragment.homeViewModel
                        val pictures = mutableListOf<Picture>()
                        homeViewModel.categories.forEach {
                            // Only pictures whose id is in KnittingApp.pendingRemovals are kept; a
                            // category with null pictures adds nothing.
                            pictures.addAll(it.pictures?.filter { item ->  KnittingApp.pendingRemovals.contains(item.id)} ?: emptyList())
                        }
                        adapter.submitList(pictures)
                    }
                    // ItemClickListener kind 0 casts its target to CategoryPicturesFragment, which
                    // matches this branch.
                    adapter.itemClickCallback = ItemClickListener(fragment, 0)
                }
            }
            1 -> {
                val prevWidth = data as Ref.IntRef
                val fragment = this.fragment as UserPicturesFragment
                if (prevWidth.element != fragment.binding!!.recyclerView.width) {
                    prevWidth.element = fragment.binding!!.recyclerView.width
                    // Unlike index 0 there is no upper clamp: if dpToPx(180) is 540, a width of
                    // 2400 gives 4 columns.
                    val spanCount = max(prevWidth.element / DensityUtils.dpToPx(180), 2)
                    val gridAdapter = DiffCallback<PictureItem>(2)
                    val workAdapter = WorkAdapter(gridAdapter)
                    workAdapter.itemClick = AdapterItemClickHandler(2)
                    workAdapter.itemMoreClick = AdapterItemClickHandler(3)
                    fragment.binding!!.recyclerView.adapter = workAdapter
                    (fragment.binding!!.recyclerView.layoutManager as StaggeredGridLayoutManager).spanCount = spanCount

                    // The observer is bound to viewLifecycleOwner, so it stops receiving updates
                    // once the fragment's view is destroyed. The previous pass's observer is removed.
                    userPicturesObserver?.let { fragment.viewModel.userPictures.removeObserver(it) }
                    // The wrapped callback holds this pass's workAdapter, so each new adapter
                    // needs its own observer; the field keeps it for removal on the next change.
                    val observer = ObserverDelegate(3, CallbackLambda(1, fragment, workAdapter))
                    userPicturesObserver = observer
                    fragment.viewModel.userPictures.observe(fragment.viewLifecycleOwner, observer)

                    fragment.binding!!.actionButton.setOnClickListener(MultiActionClickListener(fragment, 2))
                }
            }
            2 -> {
                val prevWidth = data as Ref.IntRef
                val fragment = this.fragment as HomeFragment
                if (prevWidth.element != fragment.binding.recyclerView.width) {
                    prevWidth.element = fragment.binding.recyclerView.width
                    // A zero width is recorded but builds nothing; the adapter and category load
                    // wait for a pass with a real width.
                    if (prevWidth.element > 0) {
                        val homeAdapter = HomeAdapter(fragment.binding.recyclerView.width,CategorySelectListener(fragment), TypedHolder(fragment))
                        fragment.binding.recyclerView.adapter = homeAdapter
                        // Categories load on Dispatchers.IO in the fragment's lifecycleScope, so
                        // the job is cancelled when the fragment is destroyed.
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            fragment.loadCategories(homeAdapter)
                        }
                    }
                }
            }
            3 -> {
                val prevWidth = data as Ref.IntRef
                val fragment = this.fragment as WorkGalleryFragment
                // Width is read from the container here rather than from the list, and the
                // fragment's existing knittingAdapter is reattached, not rebuilt.
                if (prevWidth.element != fragment.binding!!.container.width) {
                    prevWidth.element = fragment.binding!!.container.width
                    val spanCount = max(prevWidth.element / DensityUtils.dpToPx(180), 2)
                    fragment.binding!!.recyclerView.adapter = fragment.knittingAdapter
                    (fragment.binding!!.recyclerView.layoutManager as StaggeredGridLayoutManager).spanCount = spanCount
                }
            }
            else -> {
                val prevWidth = data as IntArray
                val fragment = this.fragment as UserArtworkListFragment
                if (prevWidth[0] != fragment.recyclerView!!.width) {
                    prevWidth[0] = fragment.recyclerView!!.width
                    val spanCount =
                        min(max(prevWidth[0] / (180f * fragment.activity!!.resources.displayMetrics.density + 0.5f).toInt(), 2), 3)
                    val layoutManager = GridLayoutManager(fragment.activity, spanCount)
                    // A new GridLayoutManager replaces the old one on each width change, and its
                    // span lookup is built for that manager.
                    layoutManager.spanSizeLookup = ArtworkSpanSizeLookup(fragment, layoutManager)
                    fragment.recyclerView!!.setLayoutManager(layoutManager)
                }
            }
        }
    }
}
