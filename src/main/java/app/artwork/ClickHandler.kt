/*
 * Handles taps for three untyped values chosen by kind, and only kind 0 acts. For kind 0 the
 * values must be an ArtworkViewHolder, a WorkListAdapter and a PublishColoringWork, or the casts
 * throw.
 */
package app.artwork

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.library.PublishColoringWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClickHandler(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = first as ArtworkViewHolder
                // A running spinner means a like request is still in flight, so repeat taps are
                // ignored until a rebind stops it.
                if (!holder.progressDrawable.isRunning) {
                    val clickIndex = holder.bindingAdapterPosition
                    val adapter = second as BaseWorkAdapter
                    adapter.selectedIndex = clickIndex
                    val clickedWork = third as PublishColoringWork
                    if (!clickedWork.isLike) {
                        // Show the progress spinner on the like button
                        holder.subtitleText.setCompoundDrawables(holder.progressDrawable, null, null, null)
                        holder.progressDrawable.start()

                        val listAdapter = adapter as WorkListAdapter
                        // uid and wid are re-read from the list at the current adapter position
                        // and must be non-null, or the launched coroutine throws.
                        val work = listAdapter.works!![clickIndex]
                        val uid = work.uid
                        val wid = work.wid
                        if (!work.isLike) {
                            listAdapter.fragment.lifecycleScope.launch(Dispatchers.IO) {
                                listAdapter.setWorkLiked(uid!!, wid!!, clickIndex, true)
                            }
                        }
                    }
                }
            }
        }
    }
}
