/*
 * Hides the editor's progress view without any animation.
 */
package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity

fun ProgressDismissCoroutine(activity: ColoringActivity) {
    activity.progressView.hide()
}
