/*
 * Uploads a saved coloring's PNG to Firebase Storage under the user's uid while reporting
 * progress. It then passes the storage path to FilterActivity.uploadPreviewAndSave and shows the
 * result on the main thread. A missing file or any other exception ends in a main-thread UI call
 * instead.
 */
package app.export

import app.coloring.download.ColoringImage
import com.dradenex.coloring.export.FilterActivity
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

internal suspend fun FilterExportCoroutine(activity: FilterActivity, user: FirebaseUser) {
    try {
        val fileName = activity.workId
        val templ = activity.templateName
        val now = System.currentTimeMillis()

        // Example: uid u1 and workId w7 give colors/u1/w7.zip.
        val ref = FirebaseStorage.getInstance().reference
            .child("colors/${user.uid}/${activity.workId}.zip")

        val stream = try
        {
            // Reads worksDir/templateName/workId.png. If it is missing, FilterNotFoundToast runs
            // on Main and nothing is uploaded.
            FileInputStream(File("${ColoringImage.worksDir}/$templ", "$fileName.png"))
        }
        catch (e: FileNotFoundException)
        {
            withContext(Dispatchers.Main, FilterNotFoundToast(activity, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        // use closes the stream once the awaited upload finishes or throws.
        stream.use {
            // Progress snapshots go to UploadProgressListener with mode 1.
            ref.putStream(stream)
                .addOnProgressListener { UploadProgressListener(activity, 1)(it) }
                .addOnSuccessListener { }
                .await()
        }

        val path = ref.path
        val success = FilterActivity.uploadPreviewAndSave(activity, path)

        withContext(Dispatchers.Main) { FilterResultCoroutine(success, activity) }
    }
    catch (e:Exception) {
        // Failures in the upload, the await or the save step all land here.
        withContext(Dispatchers.Main, DismissFilterDialog(activity, null) as suspend CoroutineScope.() -> Unit)
    }
}
