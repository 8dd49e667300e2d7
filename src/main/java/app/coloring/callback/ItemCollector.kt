package app.coloring.callback

/** Keeps the last list of items delivered to it (kind tells which list it serves: 3 = the palettes). */
class ItemCollector(val kind: Int) {
    val items = ArrayList<Any?>()

    fun collect(list: List<Any?>) {
        items.clear()
        items.addAll(list)
    }
}
