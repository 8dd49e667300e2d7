/*
 * Forwards a row click to the holder's itemClick when clickType is 0, otherwise to itemMoreClick,
 * passing the work and its bind-time position.
 */
package gallery

import android.view.View
import com.dradenex.coloring.crossstitch.model.Work

class WorkClickListener(
    val holder: WorkViewHolder,
    val work: Work,
    val position: Int,
    val clickType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> holder.itemClick.invoke(v!!, work, position)
            else -> holder.itemMoreClick.invoke(v!!, work, position)
        }
    }
}
