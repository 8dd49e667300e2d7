/*
 * Describes one coloring picture by name. For a bundled picture it makes sure two images exist
 * under rootDir: the outline image, then the index image. Any missing image is downloaded from
 * Firebase Storage into the app cache directory and then renamed into place. Progress goes through
 * DownloadProgressListener, with kind 0 for the outline and kind 1 for the index. Equality and
 * hashing use the name alone.
 */
package app.coloring.download

import app.coloring.tasks.LoadingScreen
import app.export.ProgressDispatcher
import com.dradenex.coloring.crossstitch.KnittingApp
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await
import java.io.File
import java.io.Serializable

class ColoringAsset(
    @JvmField val name: String,
    @JvmField val bundled: Boolean) : Serializable {

    companion object {
        val inProgress = hashSetOf<String?>()
        /**
         * Set this before building any path; a null value is written into the string templates as
         * the text "null".
         */
        @JvmField
        var rootDir: String? = null
    }

    @JvmField
    var category: String? = null

    val indexImagePath: String
        get() {
            val n = name
            // With rootDir "/r" and name "cat", a bundled picture gives "/r/cat/idx/cat.png";
            // otherwise the path is relative, under coloring/category.
            return if (bundled) "$rootDir/$n/idx/$n.png" else "coloring/$category/idx/$n.png"
        }

    suspend fun downloadAssets(task: LoadingScreen?): Boolean {
        if (!bundled) {
            return true
        }
        val n = name
        val mainImage = if (bundled) "$rootDir/$n/outline_$n.png" else "coloring/$category/$n.png"
        var m = File(mainImage)
        val idxImage = indexImagePath
        val idx = File(idxImage)
        // When both images are already on disk, no network request is made.
        if (m.exists() && idx.exists()) {
            return true
        }
        try {
            val destFolder = rootDir + "/" + n
            val mf = File(destFolder).apply {
                this.mkdirs()
            }
            // m is pointed at the outline file under rootDir so that the final check at the end of
            // the index step tests that file.
            val f = File(mf, "outline_$n.png").also { m = it }
            if (!f.exists()) {
                val mTarget = File(
                    KnittingApp.instance.cacheDir, "$n.png"
                )
                val storage = FirebaseStorage.getInstance()
                // Storage retries give up after 5000 ms, and the await below then fails or throws,
                // giving false.
                storage.maxDownloadRetryTimeMillis = 5000
                val storageRef = storage.reference.child("/outline/$n.png")

                // The download goes to a cache file first, and only a successful task is moved to
                // the outline path.
                val task1 = storageRef.getFile(mTarget)
                task1.addOnProgressListener(
                    ProgressDispatcher(4) { DownloadProgressListener(task, 0)(it as FileDownloadTask.TaskSnapshot) }
                )
                task1.await()
                if (task1.isSuccessful) {
                    mTarget.renameTo(f)
                } else {
                    return false
                }
            }
        } catch (e: Exception) {
            // Any exception while getting the outline ends the call with false, so the index step
            // is skipped.
            return false
        }

        try {
            val idxDest = rootDir + "/" + n + "/idx"
            val idxFolder = File(idxDest)
            idxFolder.mkdirs()
            val idxTarget = File(idxFolder, "$n.png")
            // An existing index image returns true at once, because the outline has just been
            // ensured above.
            if (idxTarget.exists()) {
                return true
            }
            val storage = FirebaseStorage.getInstance()
            storage.maxDownloadRetryTimeMillis = 5000
            val indexArchive = File(
                KnittingApp.instance.cacheDir,
                "$n.zip"
            )
            val storageRef = storage.reference.child("/idx/$n.zip")

            val task1 = storageRef.getFile(indexArchive)
            task1.addOnProgressListener(
                ProgressDispatcher(5) { DownloadProgressListener(task, 1)(it as FileDownloadTask.TaskSnapshot) }
            )
            task1.await()

            if (task1.isSuccessful) {
                indexArchive.renameTo(idxTarget)
                // Success requires both images to exist after the rename, since the result of
                // renameTo is not checked.
                return idxTarget.exists() && m.exists()
            } else {
                return false
            }

        } catch (e: Exception) {
            return false
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val image = other as ColoringAsset

        // Category and bundled are ignored, so assets with the same name are equal and hash alike.
        return name == image.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
