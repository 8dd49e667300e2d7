/*
 * Maps upload progress onto an upload dialog shared by two stages: mode 0 fills 50 to 100, other
 * modes 0 to 50.
 */
package app.export

import com.dradenex.coloring.export.FilterActivity
import com.google.firebase.storage.UploadTask

class UploadProgressListener(private val listener: FilterActivity, private val mode: Int) :
    (UploadTask.TaskSnapshot) -> Unit {
    override fun invoke(taskSnapshot: UploadTask.TaskSnapshot) {
        // Example: 30 of 60 bytes gives 50, shown as 75 in mode 0 or 25 otherwise.
        val progress: Int = (100 * (0 + (taskSnapshot.bytesTransferred))
                / taskSnapshot.totalByteCount).toInt()
        val dialog = listener.uploadDialog
        when (mode) {
            0 -> dialog?.setProgress(progress / 2 + 50)
            else -> dialog?.setProgress(progress / 2)
        }
    }

}
