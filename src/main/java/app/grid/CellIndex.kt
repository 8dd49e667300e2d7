package app.grid

import android.graphics.Bitmap

/** Row-major index of the cell at (row, col) of a picture with one pixel per cell. */
fun indexOfCell(bitmap: Bitmap?, row: Int, col: Int): Int = row * bitmap!!.width + col
