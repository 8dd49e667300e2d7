package app.palette

/**
 * Palette state of the knitting screen: the selected colour index (-1 = eraser, -2 = the lucky
 * points entry) and, per colour index, the completed, protected and auto-painted flags.
 */
class ScaleState {
    var currentIndex = 0
    var completedIndices = BooleanArray(0)
    var lockedIndices = BooleanArray(0)
    var paintedIndices = BooleanArray(0)
    var step = 0
}
