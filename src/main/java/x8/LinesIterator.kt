package x8

class LinesIterator(private val string: String) : Iterator<String> {
    // 0 for unknown, 1 for continue, 2 for done
    private var state = 0
    // start of the current line
    private var tokenStartIndex: Int = 0
    // end of the current line
    private var delimiterStartIndex: Int = 0
    // length of the line break after the current line, -1 when none follows
    private var delimiterLength: Int = 0

    override fun hasNext(): Boolean {
        if (state != 0)
            return state == 1

        // After a trailing break one empty line is still produced. For example, "a\n" gives "a"
        // and then "", and an empty string gives one "".
        if (delimiterLength < 0) {
            state = 2
            return false
        }

        var delimiterLength = -1
        var delimIndex = string.length
        for (i in tokenStartIndex until string.length) {
            val char = string[i]

            // "\r\n" counts as one break of length 2. A lone '\r' or '\n' has length 1.
            if (char == '\n' || char == '\r') {
                delimiterLength =
                    if (char == '\r' && i + 1 < string.length && string[i + 1] == '\n') 2 else 1
                delimIndex = i
                break
            }
        }

        state = 1
        this.delimiterLength = delimiterLength
        delimiterStartIndex = delimIndex
        return true
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()

        state = 0
        val lastIndex = delimiterStartIndex
        val substring = string.substring(tokenStartIndex, lastIndex)
        tokenStartIndex = lastIndex + delimiterLength

        return substring
    }
}
