/*
 * Dismisses the upload dialog when a filter upload ends, then shows an uploaded Snackbar on
 * nextButton for success or FilterActivity.showSnackbar for failure.
 */
package app.export

import com.dradenex.coloring.R
import com.dradenex.coloring.export.FilterActivity
import com.google.android.material.snackbar.Snackbar

internal fun FilterResultCoroutine(success: Boolean, activity: FilterActivity) {
    if (success) {
        activity.uploadDialog?.dismiss()
        val v = activity.nextButton
        Snackbar.make(v, v.resources.getText(R.string.uploaded), Snackbar.LENGTH_LONG).show()
    }
    else {
        activity.uploadDialog?.dismiss()
        FilterActivity.showSnackbar(activity)
    }
}
