/*
 * Holds a picture row's binding with the click callback and width captured at creation.
 */
package app.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PictureItemBinding

class PictureCellViewHolder(val binding: PictureItemBinding, val itemClickCallback: (View, Any?, Any?) -> Unit, val availableWidth:Int) : RecyclerView.ViewHolder(binding.root) {
}
