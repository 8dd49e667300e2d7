package x8

/**
 * Ranges between matches found by getNextMatch, starting at startIndex. When limit is positive, at
 * most limit ranges are produced.
 */
class DelimitedRangesSequence(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = DelimitedRangesIterator(this)
}
