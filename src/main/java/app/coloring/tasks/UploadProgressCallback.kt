package app.coloring.tasks

import app.coloring.callback.ItemCollector
import app.colorpicker.ColorItem
import com.dradenex.coloring.editor.ColoringViewModel

/** Hands the loaded palettes to the editor (main thread) and keeps them in storage. */
fun UploadProgressCallback(viewModel: ColoringViewModel, list: MutableList<ColorItem>, storage: ItemCollector) {
    storage.collect(list)
    viewModel.paletteList.value = list
}
