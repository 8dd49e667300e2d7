package com.dradenex.coloring.crossstitch

/**
 * One colour ball of the knitting palette. wordIdx is the colour index; -2 marks the lucky points
 * entry.
 */
data class ColorItem(
    val color: Int,
    val wordIdx: Int,
    val selected: Boolean,
    val finished: Boolean,
    val protectedFlag: Boolean,
    val drawPaintTool: Boolean
)
