package app.coloring.download

import java.io.File
import java.util.concurrent.ExecutorService

/**
 * The one store of colouring templates: the shipped ones by category, built at startup, and the
 * ones downloaded from Storage into ColoringAsset.rootDir (kept in pending). Looked up by name.
 */
class ColoringLibrary {
    lateinit var executor: ExecutorService
    lateinit var pending: MutableList<ColoringAsset>
    lateinit var categories: MutableList<ColoringCategory>
    private val byName = HashMap<String, ColoringAsset>()

    /** Indexes the shipped templates and registers the downloaded ones found on disk. */
    fun finishLoading() {
        synchronized(byName) {
            for (category in categories) {
                for (asset in category.assets) {
                    byName[asset.name] = asset
                }
            }
        }
        scanDownloads()
    }

    fun find(name: String?): ColoringAsset? = synchronized(byName) { byName[name] }

    /** Called after a work is saved: a template downloaded for it becomes known by name. */
    fun persist() {
        executor.execute { scanDownloads() }
    }

    // A downloaded template is complete when both its outline and its index map are on disk.
    private fun scanDownloads() {
        val root = ColoringAsset.rootDir ?: return
        val dirs = File(root).listFiles() ?: return
        for (dir in dirs) {
            val n = dir.name
            if (File(dir, "outline_$n.png").exists() && File(dir, "idx/$n.png").exists()) {
                synchronized(byName) {
                    if (!byName.containsKey(n)) {
                        val asset = ColoringAsset(n, true)
                        byName[n] = asset
                        pending.add(asset)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var instance: ColoringLibrary? = null

        /** Display names of the category folders. */
        @JvmField
        val categoryNames = HashMap<String, String>()
    }
}
