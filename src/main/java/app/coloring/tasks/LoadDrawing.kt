/*
 * Casts the ref's element to ColoringAsset and passes it to checkAndLoad; a null or other-typed
 * element fails the cast.
 */
package app.coloring.tasks

import app.coloring.download.ColoringAsset
import com.dradenex.coloring.editor.ColoringActivity
import kotlin.jvm.internal.Ref

suspend fun loadDrawing(activity: ColoringActivity, refImageInfo: Ref.ObjectRef<*>) {
    activity.checkAndLoad(refImageInfo.element as ColoringAsset)
}
