/*
 * Builds time-stamped file names and copies a finished PNG into the device's shared Pictures
 * collection. saveToGallery picks its write path by API level and turns any exception into false,
 * so callers only ever see a Boolean.
 */
package app.export

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/** prefix, the time stamp and suffix: "Coloring_1700000000000.png". */
fun fileName(prefix: String, suffix: String, timestamp: Long): String = prefix + timestamp + suffix

/**
 * Copies a PNG into the device's Pictures as name: through MediaStore from Q on, else into the
 * public Pictures folder and then registered with MediaStore. Returns whether it was written.
 */
fun saveToGallery(context: Context, file: File, name: String): Boolean {
    return try {
        // From Q (API 29) on, the MediaStore row is created first, and the bytes go through the
        // returned content uri rather than a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // A null uri means no row was made, so nothing is written and the result is false.
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
            val out = context.contentResolver.openOutputStream(uri) ?: return false
            // use closes both streams even when copyTo throws; that exception then reaches the
            // catch and gives false.
            out.use { o -> file.inputStream().use { it.copyTo(o) } }
            true
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            val target = File(dir, name)
            // overwrite = true replaces an earlier file of the same name, so repeating a name does
            // not fail here.
            file.copyTo(target, overwrite = true)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            @Suppress("DEPRECATION")
            values.put(MediaStore.Images.Media.DATA, target.absolutePath)
            // The result of this insert is not checked, so once the copy has succeeded the
            // function returns true.
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
