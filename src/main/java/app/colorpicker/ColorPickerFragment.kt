package app.colorpicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.dradenex.coloring.editor.ColoringViewModel

/**
 * The page host of the two-page palette chooser (ColorPagerAdapter): the chosen palette goes into
 * the activity's ColoringViewModel.
 */
open class ColorPickerFragment : Fragment() {
    val viewModel = activityViewModels<ColoringViewModel>()

    /** Shows the palette list again after a change, selecting the view model's palette. */
    fun updateColors(needsScroll: Boolean, saveState: Boolean) {
        val model = viewModel.value
        if (saveState) {
            model.persist()
        }
        if (needsScroll) {
            model.selectColor(model.selectedIndex)
        }
    }
}
