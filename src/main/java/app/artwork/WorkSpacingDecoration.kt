/*
 * Gives each item view an equal margin of itemOffset pixels on all four sides.
 */
package app.artwork

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WorkSpacingDecoration(val itemOffset: Int, val size: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Both branches set the same four offsets; only size 0 first calls super and leaves views
        // with no adapter position at the offsets super set.
        when (size) {
            0 -> {
                super.getItemOffsets(rect, view, parent, state)

                val position = parent.getChildAdapterPosition(view)

                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                rect.top = itemOffset
                rect.bottom = itemOffset
                rect.left = itemOffset
                rect.right = itemOffset
            }
            else -> {

                rect.left = itemOffset
                rect.right = itemOffset
                rect.bottom = itemOffset
                rect.top = itemOffset
            }
        }
    }
}
