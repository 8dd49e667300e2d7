package app.colorpicker

/** What a palette page's balls report to: the host of the colour state, and the page's holder. */
class PickerChangedListener(val first: ColorPaletteHost, val second: PickerViewHolder)
