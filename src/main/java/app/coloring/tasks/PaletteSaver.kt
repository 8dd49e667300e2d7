package app.coloring.tasks

import app.coloring.prefs.AdBinding
import app.util.HashUtils
import com.dradenex.coloring.editor.ColoringViewModel

/**
 * Writes the palette list of the open work into its store, in the form paletteLoader reads: the
 * names joined by commas, and each palette's colours joined by "_".
 */
fun PaletteSaver(viewModel: ColoringViewModel) {
    val list = viewModel.paletteList.value ?: return
    val binding = AdBinding.of(viewModel.templateName)
    val editor = binding.prefs.edit()
    // The colours of palettes that are no longer listed are removed with them.
    binding.keys(binding.name)?.forEach { editor.remove(HashUtils.key(binding.name, "_", it)) }
    editor.putString(binding.name, list.joinToString(",") { it.name })
    for (item in list) {
        editor.putString(HashUtils.key(binding.name, "_", item.name), item.colors.joinToString("_"))
    }
    editor.apply()
}
