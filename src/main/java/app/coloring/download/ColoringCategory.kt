package app.coloring.download

/** One folder of shipped colouring templates (assets/coloring/<name>). */
class ColoringCategory {
    var name: String? = null
    var assets: MutableList<ColoringAsset> = ArrayList()
}
