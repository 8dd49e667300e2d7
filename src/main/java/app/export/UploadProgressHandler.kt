/*
 * Maps an upload snapshot's percentage onto half of the export progress dialog. Mode 0 fills
 * 50–100, and any other mode fills 0–50.
 */
package app.export

import com.dradenex.coloring.export.ExportActivity
import com.google.firebase.storage.UploadTask

fun UploadProgressHandler(mode: Int, activity: ExportActivity, it: UploadTask.TaskSnapshot) {
    when(mode) {
        0 -> {
            // Example: 30 of 60 bytes is 50 percent, giving 75 in mode 0 and 25 otherwise.
            val current =  (100 * it.bytesTransferred / it.totalByteCount).toInt() / 2 + 50
            activity.progressDialog?.progress = current
        }
        else -> {
            val current =  (100 * it.bytesTransferred / it.totalByteCount).toInt() / 2
            activity.progressDialog?.progress = current
        }
    }
}
