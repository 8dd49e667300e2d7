/*
 * Keeps the editor's palette state across activity recreation as LiveData: the palette list, the
 * selected color (red at start) and a copy of the selected palette. Removing a color replaces the
 * list and saves it through PaletteSaver on the IO dispatcher.
 */
package com.dradenex.coloring.editor

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.colorpicker.ColorItem
import app.coloring.tasks.PaletteSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

class ColoringViewModel : ViewModel() {
    var templateName: String? = null
    val paletteList = MutableLiveData<MutableList<ColorItem>>().apply { value = ArrayList() }

    val selectedColor = MutableLiveData<Int>().apply { value = Color.RED }
    val selectedPalette = MutableLiveData<ColorItem?>().apply { value = null }

    var selectedIndex = -1
    fun removeColor(index: Int) {
        // A new list is built and set, so observers get a different instance rather than the old
        // one mutated. An out-of-range index changes and saves nothing.
        val list = ArrayList<ColorItem>()
        paletteList.value?.let {
            list.addAll(it)
        }
        if (list.size > index && index >= 0) {
            list.removeAt(index)
            paletteList.setValue(list)
            persist()
        }
    }

    fun selectColor(position: Int) {
        if (paletteList.value!!.size > position && position >= 0) {
            val colorItem = paletteList.value!![position]
            selectedIndex = position
            // The colors array is copied, so edits to the selected palette do not reach the entry
            // in paletteList.
            selectedPalette.value = ColorItem(colorItem.name, colorItem.colors.copyOf())
        }
    }

    // Returns baseName, or "baseName #n" with n one above the highest number already in use.
    fun uniqueName(baseName: String): String {
        // With base "Red" and the names "Red" and "Red #3", max goes to 2 then 4, giving "Red #4".
        // Non-numeric suffixes are skipped by the catch.
        var max = 1
        for (item in paletteList.value!!) {
            val name = item.name
            if (name == baseName) {
                max = maxOf(max, 2)
            } else if (name.startsWith("$baseName #")) {
                try {
                    val suffix = name.substring("$baseName #".length).toInt()
                    max = maxOf(max, suffix + 1)
                } catch (e: Exception) {
                }
            }
        }
        return if (max >= 2) "$baseName #$max" else baseName
    }

    fun persist() {
        viewModelScope.launch(Dispatchers.IO) {
            PaletteSaver(this@ColoringViewModel)
        }
    }
}
