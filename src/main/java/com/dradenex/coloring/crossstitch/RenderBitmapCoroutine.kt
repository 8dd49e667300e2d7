/*
 * Has the knitting view turn a bitmap into a pattern and places its result code in result for the
 * caller to check. A new work, with a null instance, is then saved from the image.
 */
package com.dradenex.coloring.crossstitch

import android.graphics.Bitmap
import com.dradenex.coloring.crossstitch.model.Work
import kotlin.jvm.internal.Ref

suspend fun renderBitmapCoroutine(
    result: Ref.IntRef,
    activityContext: KnittingActivity,
    working: Bitmap,
    size: Int,
    byteCount: Int,
    colorCount: Int,
    colors: BooleanArray,
    flags: ByteArray,
    workInstance: Work?,
) {
    result.element = activityContext.binding.knittingView.processBitmapAsync(
        working, size, byteCount, colorCount, colors, flags,
    )
    // A freshly built pattern has no stored work yet
    if (workInstance == null) {
        KnittingActivity.saveWorkFromImage(activityContext)
    }
}
