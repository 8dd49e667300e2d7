/*
 * Routes a row click to its holder's callbacks with the view, item and position: type 0 goes to
 * itemClick, any other type to itemMoreClick.
 */
package app.gallery

import android.view.View
import app.data.PictureItem

class WorkClickListener(private val viewHolder: WorkViewHolder, private val pictureItem : PictureItem, private val position : Int, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                viewHolder.itemClick.invoke(view, pictureItem, position)
            }
            else -> {
                viewHolder.itemMoreClick.invoke(view, pictureItem, position)
            }
        }
    }
}
