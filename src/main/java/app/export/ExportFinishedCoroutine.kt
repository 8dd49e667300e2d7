/*
 * Dismisses the export progress dialog (which may be null) after an upload, then reports the
 * outcome: a long uploaded Snackbar on uploadView for success, otherwise
 * ExportActivity.showUploadError.
 */
package app.export

import android.view.View
import com.dradenex.coloring.R
import com.dradenex.coloring.export.ExportActivity
import com.google.android.material.snackbar.Snackbar

internal fun ExportFinishedCoroutine(success: Boolean, activity: ExportActivity) {
    if (success) {
        activity.progressDialog?.dismiss()
        val x: View = activity.uploadView
        Snackbar.make(x, x.resources.getText(R.string.uploaded), Snackbar.LENGTH_LONG).show()
    }
    else {
        activity.progressDialog?.dismiss()
        ExportActivity.showUploadError(activity)
    }
}
