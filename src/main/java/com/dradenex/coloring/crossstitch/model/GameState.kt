/*
 * A mutable key paired with an optional integer value.
 */
package com.dradenex.coloring.crossstitch.model

class GameState (

    var key: String,
    var value: Int?
)
