/*
 * Holds a work row's binding and the two click callbacks captured when the adapter created it.
 */
package app.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MypicItemBinding

class WorkViewHolder(val binding: MypicItemBinding, val itemClick: (View, Any?, Any?) -> Unit,
                     val itemMoreClick: (View, Any?, Any?) -> Unit) : RecyclerView.ViewHolder(binding.root) {
}
