package gallery

import android.view.View
import app.coloring.download.ColoringImage as KnittingItem

/**
 * Click listener for knitting items; [clickType] 0 is the item click, anything else the "more" click.
 */
class ItemClickListener(
    val holder: KnittingViewHolder,
    val item: KnittingItem,
    val position: Int,
    val clickType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The view is asserted non-null, so a null view throws before either handler runs.
        if (clickType == 0) {
            holder.itemClick.invoke(v!!, item, position)
        } else {
            holder.itemMoreClick.invoke(v!!, item, position)
        }
    }
}
