package app.artwork

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import recycler.DecorationState
import recycler.OffsetDecoration

/**
 * Every item gets itemOffset on all four sides. With 8, neighbours end up 16 apart and 8 from the
 * edges.
 */
class WorkSpacingDecoration(val itemOffset: Int, val size: Int) : OffsetDecoration() {

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: DecorationState,
    ) {
        when (size) {
            0 -> {
                super.getItemOffsets(rect, view, parent, state)

                // Views without an adapter position get only the base offsets, not the spacing.
                val position = RecyclerView.K(view)?.b() ?: RecyclerView.NO_POSITION

                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                rect.top = itemOffset
                rect.bottom = itemOffset
                rect.left = itemOffset
                rect.right = itemOffset
            }
            else -> {
                RecyclerView.K(view)?.b()

                // With a nonzero size the spacing applies to every view, positioned or not.
                rect.left = itemOffset
                rect.right = itemOffset
                rect.bottom = itemOffset
                rect.top = itemOffset
            }
        }
    }
}
