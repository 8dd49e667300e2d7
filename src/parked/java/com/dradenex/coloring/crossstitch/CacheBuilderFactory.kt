package com.dradenex.coloring.crossstitch

/**
 * Only qualityFlag 0 takes the K2 branch. Every other value takes the E2 branch built on the app's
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
                K2.a_2(ctx).apply {
                    b = 0.25
                }.a()
            }
            else -> {
                E2.a_2().apply {
                    a = com.google.android.gms.common.api.internal.a_2.g(l8.b_2.x(ctx.cacheDir))
                    c = 0.12
                }.a()
            }
        }
    }
}
