package app.coloring.tasks

import android.view.View
import com.dradenex.coloring.editor.ColoringActivity

/** The end of Back in the editor, on the main thread: the work is saved, so the screen closes. */
fun ImageIcons(activity: ColoringActivity) {
    activity.progressView.visibility = View.GONE
    activity.finish()
}
