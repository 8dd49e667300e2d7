package x8

class DelimitedRangesIterator(private val sequence: DelimitedRangesSequence) : Iterator<IntRange> {
    // Iterator state
    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    // start of the next range
    private var currentStartIndex: Int = sequence.startIndex.coerceIn(0, sequence.input.length)
    // index to search the next match from, -1 when finished
    private var nextSearchIndex: Int = currentStartIndex
    /**
     * Holds the computed range until next() hands it out.
     */
    private var nextItem: IntRange? = null
    // number of ranges produced so far
    private var counter: Int = 0

    private fun calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
        } else {
            // The limit-th range takes the rest of the input. For example, limit = 2 on "a,b,c" gives
            // 0..0 and then 2..4.
            if (sequence.limit > 0 && ++counter >= sequence.limit || nextSearchIndex > sequence.input.length) {
                nextItem = currentStartIndex..sequence.input.lastIndex
                nextSearchIndex = -1
            } else {
                val match = sequence.getNextMatch(sequence.input, nextSearchIndex)
                if (match == null) {
                    nextItem = currentStartIndex..sequence.input.lastIndex
                    nextSearchIndex = -1
                } else {
                    val (index, length) = match
                    nextItem = currentStartIndex until index
                    currentStartIndex = index + length
                    // An empty match moves the search one index past it, so the same position
                    // cannot match forever.
                    nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
                }
            }

            nextState = 1
        }
    }

    override fun next(): IntRange {
        if (nextState == -1)
            calcNext()

        if (nextState == 0)
            throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (nextState == -1)
            calcNext()
        return nextState == 1
    }
}
