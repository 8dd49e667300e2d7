/*
 * Hides the progress view and shows the cannot_fetch_image_from_cloud toast; saveOrExport runs it
 * on the main thread because it touches views.
 */
package app.coloring.tasks

import android.view.View
import android.widget.Toast
import com.dradenex.coloring.R
import com.dradenex.coloring.editor.ColoringActivity

suspend fun progressErrorToast(activity: ColoringActivity) {
    activity.progressView.visibility = View.GONE
    Toast.makeText(
        activity,
        R.string.cannot_fetch_image_from_cloud,
        Toast.LENGTH_SHORT
    ).show()
}
