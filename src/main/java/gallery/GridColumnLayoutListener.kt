/*
 * Rebuilds the work grid of MyWorkFragment whenever the content width differs from the last width
 * seen in widthRef, which the creator shares. Each change creates a fresh WorkAdapter and sets the
 * staggered grid's span count. It then registers two observers on workDataList against the
 * fragment's view lifecycle. The observer fields keep the previous pair, so that pair can be
 * detached before the next one is added.
 */
package gallery

import android.view.ViewTreeObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.gallery.DiffCallback
import app.gallery.AdapterItemClickHandler
import app.gallery.UiUpdateCallback
import app.home.FunctionObserver
import app.mywork.WorkListCallback
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import app.util.DensityUtils

/**
 * Global-layout listener that recomputes the grid column count and re-applies the adapter + data
 * when the width changes.
 */
class GridColumnLayoutListener(
    val widthRef: Ref.IntRef,
    val fragment: MyWorkFragment,
    val workDataList: LiveData<List<Work>>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These are the observers registered on the previous width change, and they stay null until
     * the first change.
     */
    private var workListObserver: Observer<in List<Work>>? = null
    private var uiUpdateObserver: Observer<in List<Work>>? = null

    override fun onGlobalLayout() {
        // Requires fragment.binding to be set on every layout pass that reaches this listener, or
        // the !! throws.
        val binding = fragment.binding!!
        if (widthRef.element != binding.contentLayout.width) {
            val newWidth = fragment.binding!!.contentLayout.width
            widthRef.element = newWidth

            // One column per 180 dp of width, clamped to 2..3. If 180 dp is 540 px, then 1080 px
            // gives 2, 2400 px gives 4 and is cut to 3, and 700 px gives 1 and is raised to 2.
            var spanCount = max(newWidth / DensityUtils.dpToPx(180), 2)
            spanCount = min(spanCount, 3)

            // The new adapter starts empty, and the observer registered below fills it, since
            // LiveData sends its current value to a newly added observer once the owner is active.
            val workAdapter = WorkAdapter(DiffCallback(6))
            workAdapter.itemClick = AdapterItemClickHandler(8)
            workAdapter.itemMoreClick = AdapterItemClickHandler(9)

            fragment.binding!!.imgList.adapter = workAdapter

            val layoutManager = fragment.binding!!.imgList.layoutManager as StaggeredGridLayoutManager
            layoutManager.spanCount = spanCount

            val imgList = fragment.binding!!.imgList
            // The finish argument is read once per width change, defaults to false and is handed
            // to the work list callback by reference.
            val finished = Ref.BooleanRef()
            val args = fragment.arguments
            finished.element = if (args != null) {
                args.getBoolean("finish", false)
            } else {
                false
            }

            // Re-observe the work list
            val owner = fragment.viewLifecycleOwner
            // Each width change adds new observers, and those added on the previous pass are
            // removed first.
            workListObserver?.let { workDataList.removeObserver(it) }
            uiUpdateObserver?.let { workDataList.removeObserver(it) }
            val newWorkListObserver: Observer<in List<Work>> =
                FunctionObserver(1, WorkListCallback(workAdapter, finished, imgList, fragment))
            workListObserver = newWorkListObserver
            workDataList.observe(owner, newWorkListObserver)

            val newUiUpdateObserver: Observer<in List<Work>> = FunctionObserver(1, UiUpdateCallback(fragment, 3))
            uiUpdateObserver = newUiUpdateObserver
            workDataList.observe(fragment.viewLifecycleOwner, newUiUpdateObserver)
        }
    }
}
