package app.callback

import androidx.viewpager2.widget.ViewPager2
import com.dradenex.coloring.editor.ColoringActivity

/**
 * Runs once a new palette list is shown (kind 3): the pager moves to the view model's selected
 * palette, the one just added or edited, when there is one.
 */
class ItemClickCallback(val kind: Int, val activity: ColoringActivity, val pager: ViewPager2) : Runnable {
    override fun run() {
        val index = activity.viewModel.selectedIndex
        val count = activity.paletteAdapter?.itemCount ?: 0
        if (index in 0 until count && pager.currentItem != index) {
            pager.setCurrentItem(index, true)
        }
    }
}
