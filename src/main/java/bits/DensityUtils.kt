package bits

/**
 * Packs cell flags eight to a byte, first cell in the highest bit.
 */
object DensityUtils {

    /** Each byte gives eight cells, so the result is 8 times the byte count long. */
    @JvmStatic
    fun toBooleanArray(bytes: ByteArray): BooleanArray =
        BooleanArray(bytes.size * 8) { (bytes[it / 8].toInt() shr (7 - it % 8)) and 1 == 1 }

    /** The last byte is padded with false cells. */
    @JvmStatic
    fun toByteArray(cells: BooleanArray): ByteArray {
        val bytes = ByteArray((cells.size + 7) / 8)
        for (i in cells.indices) {
            if (cells[i]) bytes[i / 8] = (bytes[i / 8].toInt() or (1 shl (7 - i % 8))).toByte()
        }
        return bytes
    }
}
