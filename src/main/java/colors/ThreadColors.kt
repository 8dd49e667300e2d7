package colors

/**
 * The thread code of each palette index, as the colour balls number them (index 0 is thread 1).
 */
object ThreadColors {
    @JvmField
    val codes: Array<String> = Array(128) { (it + 1).toString() }
}
