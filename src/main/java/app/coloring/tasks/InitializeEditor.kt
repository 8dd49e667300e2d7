/*
 * Suspending entry point that only delegates to the activity's loadDrawing.
 */
package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity

suspend fun initializeEditor(activity: ColoringActivity) {
    activity.loadDrawing()
}
