package x8

import java.io.Serializable
import java.util.regex.Pattern

class j_2(val a: String, val b: Int): Serializable {
    /**
     * Deserialization replaces this object with a Regex over a pattern recompiled from a and b.
     */
    private fun readResolve(): Any = Pattern.compile(a, b).toRegex()
}
