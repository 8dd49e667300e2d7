package x8

import java.io.Serializable
import java.util.regex.Pattern

class SerializedRegex(val pattern: String, val flags: Int): Serializable {
    /**
     * Deserialization replaces this object with a Regex recompiled from pattern and flags.
     */
    private fun readResolve(): Any = Pattern.compile(pattern, flags).toRegex()
}
