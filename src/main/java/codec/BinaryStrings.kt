package codec

import android.util.Base64

/**
 * Binary work data as Base64 text, the form it takes in the database and the cloud copy.
 */
object BinaryStrings {

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
