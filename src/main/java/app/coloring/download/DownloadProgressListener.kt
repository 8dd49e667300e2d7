package app.coloring.download

import app.coloring.tasks.LoadingScreen
import com.google.firebase.storage.FileDownloadTask

// Kind 0 reports the outline download on the first half of the bar, any other kind the index download on the second half.
class DownloadProgressListener(val target: LoadingScreen?, val kind: Int) :
    Function1<FileDownloadTask.TaskSnapshot, Unit> {
    override fun invoke(snapshot: FileDownloadTask.TaskSnapshot) {
        when (kind) {
            0 -> {
                val task = target ?: return
                // Example: 300 of 600 bytes is 50 percent, halved to 25, so this download fills 0
                // to 50 of the bar.
                val progress = (snapshot.bytesTransferred * 100 / snapshot.totalByteCount).toInt() / 2
                task.host.progressView.setProgress(progress)
            }
            else -> {
                val task = target ?: return
                val progress =
                    (snapshot.bytesTransferred * 100 / snapshot.totalByteCount).toInt() / 2 + 50
                task.host.progressView.setProgress(progress)
            }
        }
    }
}
