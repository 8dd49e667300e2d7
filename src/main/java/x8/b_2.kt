package x8

class b_2(private val f: c_2) : Iterator<IntRange> {
    // Iterator state
    private var a: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    // start of the next range
    private var b: Int = f.b.coerceIn(0, f.input.length)
    // index to search the next match from, -1 when finished
    private var c: Int = b
    /**
     * Holds the computed range until next() hands it out.
     */
    private var d: IntRange? = null
    // number of ranges produced so far
    private var e: Int = 0

    private fun a() {
        if (c < 0) {
            a = 0
            d = null
        } else {
            // The c-th range takes the rest of the input. For example, c = 2 on "a,b,c" gives 0..0
            // and then 2..4.
            if (f.c > 0 && ++e >= f.c || c > f.input.length) {
                d = b..f.input.lastIndex
                c = -1
            } else {
                val match = f.d(f.input, c)
                if (match == null) {
                    d = b..f.input.lastIndex
                    c = -1
                } else {
                    val (index, length) = match
                    d = b until index
                    b = index + length
                    // An empty match moves the search one index past it, so the same position
                    // cannot match forever.
                    c = b + (if (length == 0) 1 else 0)
                }
            }

            a = 1
        }
    }

    override fun next(): IntRange {
        if (a == -1)
            a()

        if (a == 0)
            throw NoSuchElementException()
        val result = d as IntRange
        d = null
        a = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (a == -1)
            a()
        return a == 1
    }
}
