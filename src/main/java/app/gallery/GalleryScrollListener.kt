/*
 * Refreshes the whole picture list whenever scrolling comes to rest; per-pixel scroll movement
 * changes nothing.
 */
package app.gallery

import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import kotlin.math.abs

class GalleryScrollListener(val activity: PictureListActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // All items rebind when the list becomes idle, not just the ones in view.
            activity.binding.pictureList.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        abs(dy)
    }
}
