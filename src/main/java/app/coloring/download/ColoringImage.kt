package app.coloring.download

import java.io.File
import java.io.Serializable

/**
 * One saved colouring work: work id `wid` of template `name` (its title). The colours live in
 * worksDir/<name>/<wid>.png, the coloured picture in picsDir/<wid>.png. The folders are set at
 * startup.
 */
class ColoringImage(@JvmField val wid: String?, title: String?) : Serializable {
    @JvmField
    val name: String? = title

    val workId: String? get() = wid
    val drawing: String? get() = name
    val key: String get() = "$name/$wid"

    fun directory(): String = "$worksDir/$name"

    fun file(): File = File(directory(), "$wid.png")

    fun exportPath(): String = "$exportFolder/$wid.png"

    fun imagePath(): String = exportPath()

    fun path(): String = imagePath()

    override fun equals(other: Any?): Boolean = other is ColoringImage && other.key == key

    override fun hashCode(): Int = key.hashCode()

    companion object {
        @JvmStatic
        var worksDir: String? = null
        @JvmStatic
        var shareDir: String? = null
        @JvmStatic
        var picsDir: String? = null

        /** The works folder, under the names its readers use. */
        val dir: String? get() = worksDir
        val downloadFolder: String? get() = worksDir

        /** Where coloured pictures are exported. */
        val exportFolder: String? get() = picsDir
    }
}
