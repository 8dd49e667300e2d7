/*
 * Forwards a picture tile's click to the holder's shared callback, along with the picture and its
 * position.
 */
package app.gallery

import android.view.View
import com.dradenex.coloring.crossstitch.model.Picture

class PictureClickListener(
    private val viewHolder: PictureViewHolder,
    private val picture: Picture,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) = viewHolder.itemClick.invoke(v, picture, position)
}
