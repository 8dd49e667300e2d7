/*
 * Uploads the current work's file to Firebase Storage under the colors path for the user's id and
 * workId with a .zip suffix, then saves a preview and reports the result on the main thread.
 * Opening the file and awaiting the upload run on the caller's dispatcher. A missing file shows a
 * not-found toast and returns, while any other exception dismisses the export dialog instead of
 * reporting completion.
 */
package app.export

import app.coloring.download.ColoringImage
import app.state.MultiLambda
import com.dradenex.coloring.export.ExportActivity
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class ExportUploadTask(private val activity: ExportActivity,
                              private val user: FirebaseUser) {
    suspend fun run() {
        try {
            val exportFile = ColoringImage(activity.workId, activity.drawing)
            val storage = FirebaseStorage.getInstance()
            val storageRef = storage.reference
            val exportRef = storageRef.child("colors/" + user.uid + "/" + activity.workId + ".zip")
            val stream: InputStream
            stream = try {
                FileInputStream(exportFile.file())
            } catch (e: FileNotFoundException) {
                withContext(Dispatchers.Main, ExportFileNotFoundToast(activity, null) as suspend CoroutineScope.() -> Unit)
                return
            }
            val uploadTask = exportRef.putStream(stream)
            val multiLambda = MultiLambda(7)
            uploadTask.addOnProgressListener { UploadProgressHandler(1, activity, it) }
                    .addOnSuccessListener { taskSnapshot: UploadTask.TaskSnapshot? -> multiLambda.invoke(taskSnapshot) }
            // use closes the stream once the upload completes or await throws.
            stream.use { uploadTask.await() }
            // A null result from uploadPreviewAndSave counts as false.
            val resultUrl: Boolean = ExportActivity.uploadPreviewAndSave(activity, exportFile, exportRef.path) == true
            withContext(Dispatchers.Main) { ExportFinishedCoroutine(resultUrl, activity) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main, DismissExportDialog(activity, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
