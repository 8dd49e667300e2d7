package knitting

import app.coloring.download.ColoringImage
import java.io.File

/**
 * The colouring works saved on this device: one per colours file worksDir/<name>/<wid>.png,
 * the most recently saved first.
 */
class KnittingStore private constructor(private val worksDir: String) {

    val items: List<ColoringImage>?
        get() = File(worksDir).listFiles()?.flatMap { dir ->
            dir.listFiles { file -> file.name.endsWith(".png") }.orEmpty().map { it to dir.name }
        }?.sortedByDescending { it.first.lastModified() }?.map { ColoringImage(it.first.nameWithoutExtension, it.second) }

    companion object {
        /** Null until the works folder is set at startup. */
        @JvmStatic
        val instance: KnittingStore?
            get() = ColoringImage.worksDir?.let { KnittingStore(it) }
    }
}
