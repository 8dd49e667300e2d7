package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity

/**
 * Hides the editor's progress view immediately, without fading.
 */
fun ProgressHideCoroutine(activity: ColoringActivity) {
    activity.progressView.hide()
}
