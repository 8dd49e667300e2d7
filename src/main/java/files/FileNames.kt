package files

object FileNames {
    /** A file name for a storage path: every character other than a letter, digit, '.', '-' or '_' becomes '_'. */
    @JvmStatic
    fun fromPath(path: String): String = path.replace(Regex("[^A-Za-z0-9._-]"), "_")
}
