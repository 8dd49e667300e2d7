package works

import app.coloring.download.ColoringImage
import gallery.WorkGalleryFragment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Deletes a colouring work (its colours file and its exported picture), then reloads the list.
 * The continuation argument is unused.
 */
class ColoringWorkTask(
    private val work: ColoringImage,
    private val fragment: WorkGalleryFragment,
    continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        work.file().delete()
        File(work.exportPath()).delete()
        fragment.load()
    }
}
