package app.colorpicker

import android.graphics.drawable.Drawable

/** A colour swatch that fades in: the drawable shown and how far its fade has come (0 to 1). */
class ColorSwatchHolder(val swatchView: Drawable) {
    var fadeFraction = 0f
}
