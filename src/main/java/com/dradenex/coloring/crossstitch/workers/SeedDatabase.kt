package com.dradenex.coloring.crossstitch.workers

/**
 * An application that can fill its database with the shipped catalogue again.
 */
interface SeedDatabase {
    fun reset()
}
