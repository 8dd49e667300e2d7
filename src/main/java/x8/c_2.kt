package x8

/**
 * Ranges between matches found by d, starting at b. When c is positive, at most c ranges are
 * produced.
 */
class c_2(
    val input: CharSequence,
    val b: Int,
    val c: Int,
    val d: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = b_2(this)
}
