/*
 * Holds one bound picture cell together with the click callback that PictureAdapter supplies when
 * creating it.
 */
package app.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPictureBinding
import com.dradenex.coloring.crossstitch.model.Picture

class BannerViewHolder(
  val binding: ItemPictureBinding,
  val itemClickCallback: (View, Picture) -> Unit
    ) :
    RecyclerView.ViewHolder(binding.root)
