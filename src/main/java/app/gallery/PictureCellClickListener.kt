package app.gallery

import android.view.View
import app.ui.binding.PictureItemBinding
import com.dradenex.coloring.crossstitch.model.Picture

/**
 * Passes binding.img rather than the clicked view, then position, then picture, matching kind 0 of
 * AdapterItemClickHandler.
 */
class PictureCellClickListener(private val adapter: PictureCellViewHolder, private val binding: PictureItemBinding, private val position : Int, private val picture : Picture) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.itemClickCallback.invoke(binding.img, position, picture)
    }
}
