/*
 * Passes the given asset straight to checkAndLoad, with no Ref unwrapping.
 */
package app.coloring.tasks

import app.coloring.download.ColoringAsset
import com.dradenex.coloring.editor.ColoringActivity

suspend fun loadDrawingWith(activity: ColoringActivity, imageInfo: ColoringAsset) {
    activity.checkAndLoad(imageInfo)
}
