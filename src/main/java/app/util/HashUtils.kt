package app.util

import java.security.MessageDigest

object HashUtils {
    /** a and b joined by separator. */
    @JvmStatic
    fun key(a: String?, separator: String, b: String?): String = a + separator + b

    /** The MD5 of s as 32 hex digits: a file name that stands for s. */
    @JvmStatic
    fun hash(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
