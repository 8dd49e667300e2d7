package prefs

import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * A preferences file, wrapped once per name by KnittingApp.getSharedPreferences, so every caller of
 * that name shares this one instance.
 */
class CachedPreferences(private val preferences: SharedPreferences, val name: String) : SharedPreferences by preferences {
    companion object {
        @JvmField
        val instances = ConcurrentHashMap<String, CachedPreferences>()
    }
}
