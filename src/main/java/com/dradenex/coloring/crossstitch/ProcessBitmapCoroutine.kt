package com.dradenex.coloring.crossstitch

import android.graphics.Bitmap
import app.dialog.GameModeItem
import com.dradenex.coloring.crossstitch.model.Work
import kotlin.jvm.internal.Ref

suspend fun processBitmapCoroutine(
    activity: KnittingActivity,
    working: Bitmap,
    level: GameModeItem,
    colors: Ref.ObjectRef<*>,
    flags: Ref.ObjectRef<*>,
    workInstance: Work?,
) {
    val numLevel1 = level.size.width
    val numLevel2 = level.size.height
    val numLevel = level.colors
    // The refs hold a BooleanArray and a ByteArray, or null for a new work; any other type throws
    // ClassCastException here.
    val colors2 = colors.element as BooleanArray?
    val flags2 = flags.element as ByteArray?
    KnittingActivity.buildPattern(activity, working, numLevel1, numLevel2, numLevel, colors2, flags2, workInstance)
}
