/*
 * Builds the editor's color list. If the AdBinding for the view model's template yields keys, each
 * key becomes a ColorItem. Its integers are parsed from the preference stored under the key that
 * HashUtils.key builds from the binding name and that color. With null or empty keys, the basic
 * palette is used instead. The list is then handed to UploadProgressCallback on the main thread.
 */
package app.coloring.tasks

import android.text.TextUtils
import app.coloring.callback.ItemCollector
import app.coloring.prefs.AdBinding
import app.util.HashUtils
import app.colorpicker.ColorItem
import app.colorpicker.ColorPalettes
import com.dradenex.coloring.editor.ColoringViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.LinkedList
import java.util.Objects

suspend fun paletteLoader(viewModel: ColoringViewModel, storage: ItemCollector) {
    val list: MutableList<ColorItem> = ArrayList()
    val binding = AdBinding.of(viewModel.templateName)
    val keys = binding.keys(binding.name)
    val colorPairs: List<ColorItem> = if (keys != null && keys.isNotEmpty()) {
        keys.map { color ->
            ColorItem(
                color,
                HashUtils.key(
                    binding.name,
                    "_",
                    color
                ).let { binding.prefs.getString(it, null) }?.run {
                    // For example, a stored "3_ 7__12" gives [3, 7, 12], because parts are trimmed
                    // and blank ones skipped. A missing or empty string gives a null list, and a
                    // non-numeric part throws NumberFormatException.
                    if (TextUtils.isEmpty(this)) null else split("_").let { parts ->
                        LinkedList<Int>()
                            .apply {
                                parts.forEach {
                                    if (TextUtils.isEmpty(it.trim()) == false) add(it.trim().toInt())
                                }
                            }
                    }
                })
        }
    } else Collections.unmodifiableList(ColorPalettes.basicPalette.map { Objects.requireNonNull(it) })
    list.addAll(colorPairs)
    withContext(Dispatchers.Main) {
        UploadProgressCallback(viewModel, list, storage)
    }
}
