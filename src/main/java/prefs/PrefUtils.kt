/*
 * Reads and writes settings in the private "cross_stitch" preferences file, fetching it through
 * the given context on every call instead of keeping a reference.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in the "cross_stitch" preferences file that KnittingApp reads too.
 */
object PrefUtils {
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences("cross_stitch", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean = getPrefs(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        getPrefs(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getStringSet(context: Context, key: String): Set<String> = getPrefs(context).getStringSet(key, emptySet())!!
}
