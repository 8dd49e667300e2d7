package app.mywork

import androidx.recyclerview.widget.RecyclerView
import app.gallery.ItemClickListener
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import gallery.WorkAdapter
import gallery.WorkItemClickAction
import kotlin.jvm.internal.Ref

/**
 * Observer body of a My works tab: hands each new list of works to the adapter, with a click that
 * opens the work (in the image viewer on the finished tab) and a "more" click that opens the
 * work's menu.
 */
class WorkListCallback(
    val adapter: WorkAdapter,
    val finished: Ref.BooleanRef,
    val list: RecyclerView,
    val fragment: MyWorkFragment,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val works = value as List<Work>
        adapter.itemClick = WorkItemClickAction(finished, list, works)
        adapter.itemMoreClick = ItemClickListener(fragment, 4)
        adapter.submitList(works)
        return Unit
    }
}
