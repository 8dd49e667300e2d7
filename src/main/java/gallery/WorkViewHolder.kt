/*
 * Holds a work row's binding together with the item and more-click callbacks that
 * WorkClickListener invokes for that row.
 */
package gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MyWorkItemBinding
import com.dradenex.coloring.crossstitch.model.Work

class WorkViewHolder(
    val binding: MyWorkItemBinding,
    val itemClick: Function3<View, Work, Int, Unit>,
    val itemMoreClick: Function3<View, Work, Int, Unit>,
) : RecyclerView.ViewHolder(binding.root)
