package app.colorpicker

import androidx.lifecycle.MutableLiveData

/** Owns the selected colour of the palette pages: a ball click updates it, an empty ball resets it. */
open class ColorPaletteHost(val selectedColor: MutableLiveData<Int>) {
    val colorState = ColorState()

    inner class ColorState {
        val selected = Selection()

        fun reset(color: Int) {
            selectedColor.value = color
        }
    }

    inner class Selection {
        fun update(color: Int) {
            selectedColor.value = color
        }
    }
}
