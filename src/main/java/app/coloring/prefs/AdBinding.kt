package app.coloring.prefs

import android.content.Context
import android.content.SharedPreferences
import com.dradenex.coloring.crossstitch.KnittingApp

/**
 * The palette store of one work, in the "palettes" preferences: under the work's name the palette
 * names joined by commas, and under "<name>_<palette>" that palette's colours joined by "_".
 */
class AdBinding private constructor(val name: String, val prefs: SharedPreferences) {

    /** The palette names stored for name, in order; null when none were stored. */
    fun keys(name: String): List<String>? =
        prefs.getString(name, null)?.split(",")?.filter { it.isNotEmpty() }

    companion object {
        private var current: AdBinding? = null

        /** The store of work wid, made once and then reused while the same work is open. */
        @JvmStatic
        fun bind(wid: String?): AdBinding {
            val key = wid ?: ""
            current?.let { if (it.name == key) return it }
            val prefs = KnittingApp.instance.getSharedPreferences("palettes", Context.MODE_PRIVATE)
            return AdBinding(key, prefs).also { current = it }
        }

        @JvmStatic
        fun initialize(wid: String?): AdBinding = bind(wid)

        @JvmStatic
        fun of(wid: String?): AdBinding = bind(wid)
    }
}
