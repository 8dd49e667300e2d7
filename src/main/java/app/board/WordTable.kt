package app.board

/**
 * Cell labels of the board, one per colour index: A to Z, then AA, AB and so on, enough for 128
 * colours.
 */
object WordTable {
    @JvmField
    // Built through map: the Array(size) { } form compiled here into a static initializer that
    // reads its loop counter before setting it, which the verifier rejects (VerifyError).
    val words: Array<String> = (0 until 128).map { i ->
        if (i < 26) ('A' + i).toString() else ('A' + (i / 26 - 1)).toString() + ('A' + i % 26)
    }.toTypedArray()
}
