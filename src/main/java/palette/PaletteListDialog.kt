package palette

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.colorpicker.ColorItem
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.editor.ColoringViewModel

/**
 * Saves the palette at "position" of work "wid" as a custom palette of its own: a copy named
 * "Custom", "Custom #2", ... right after it, which the editor can then change and delete.
 */
class PaletteListDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val position = requireArguments().getInt("position")
        val viewModel = ViewModelProvider(requireActivity())[ColoringViewModel::class.java]
        val palette = viewModel.paletteList.value?.getOrNull(position)
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.save_palette)
            .setMessage(palette?.name)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (palette != null) {
                    val items = ArrayList(viewModel.paletteList.value ?: emptyList())
                    val copy = ColorItem(viewModel.uniqueName("Custom"), palette.colors.copyOf())
                    items.add(minOf(position + 1, items.size), copy)
                    viewModel.paletteList.value = items
                    viewModel.persist()
                }
            }
            .create()
    }
}
