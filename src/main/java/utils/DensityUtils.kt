package utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * File helpers of the share screens: where an export is written, and copies into the shared
 * MediaStore collections.
 */
object DensityUtils {

    /** The folder for exported videos; it is created when missing. */
    @JvmStatic
    fun outputDir(context: Context): File = File(context.filesDir, "video").apply { mkdirs() }

    /** Copies an image into Pictures under [name]. */
    @JvmStatic
    fun saveToGallery(context: Context, file: File, name: String): Uri? =
        insertVideo(context, file, name, "image/png", Environment.DIRECTORY_PICTURES,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    /**
     * Adds a row for [name] to [collection] and copies [file] into it. Before Android Q the row
     * names a file in the public [directory].
     */
    @JvmStatic
    fun insertVideo(context: Context, file: File, name: String, mimeType: String, directory: String, collection: Uri): Uri? {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(directory).apply { mkdirs() }
            @Suppress("DEPRECATION")
            values.put(MediaStore.MediaColumns.DATA, File(dir, name).absolutePath)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(collection, values) ?: return null
        resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        return uri
    }
}
