package model

/**
 * One segment of the lucky wheel: its colour and the prize text written along its arc.
 */
data class ColorItem(val color: Int, val topText: String)
