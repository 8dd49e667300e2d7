package com.dradenex.coloring.crossstitch

import coil.disk.DiskCache
import coil.memory.MemoryCache

/**
 * Only qualityFlag 0 builds the memory cache. Every other value builds the disk cache in the app's
 * cacheDir.
 */
internal class CacheBuilderFactory(
    private val app: KnittingApp,
    private val qualityFlag: Int,
) : () -> Any{
    override fun invoke(): Any {
        val ctx = app
        return when (qualityFlag) {
            0 -> {
                MemoryCache.Builder(ctx).maxSizePercent(0.25).build()
            }
            else -> {
                DiskCache.Builder()
                    .directory(ctx.cacheDir.resolve("coil_cache"))
                    .maxSizePercent(0.12)
                    .build()
            }
        }
    }
}
