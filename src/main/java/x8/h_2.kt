package x8

class h_2(private val string: String) : Iterator<String> {
    // 0 for unknown, 1 for continue, 2 for done
    private var b = 0
    // start of the current line
    private var c: Int = 0
    // end of the current line
    private var d: Int = 0
    // length of the line break after the current line, -1 when none follows
    private var e: Int = 0

    override fun hasNext(): Boolean {
        if (b != 0)
            return b == 1

        // After a trailing break one empty line is still produced. For example, "a\n" gives "a"
        // and then "", and an empty string gives one "".
        if (e < 0) {
            b = 2
            return false
        }

        var delimiterLength = -1
        var delimIndex = string.length
        for (i in c until string.length) {
            val char = string[i]

            // "\r\n" counts as one break of length 2. A lone '\r' or '\n' has length 1.
            if (char == '\n' || char == '\r') {
                delimiterLength =
                    if (char == '\r' && i + 1 < string.length && string[i + 1] == '\n') 2 else 1
                delimIndex = i
                break
            }
        }

        b = 1
        e = delimiterLength
        d = delimIndex
        return true
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()

        b = 0
        val lastIndex = d
        val substring = string.substring(c, lastIndex)
        c = lastIndex + e

        return substring
    }
}
