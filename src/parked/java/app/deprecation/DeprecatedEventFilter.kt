/*
 * Holds a process-wide set of event names flagged as deprecated and a list of per-event
 * deprecated-parameter configs, both rebuilt from a JSON settings string by loadDeprecatedConfig.
 * removeDeprecatedEvents strips events with flagged names from a caller's list, but only while
 * enabled is true. Both entry points return at once when CrashShield.isCrashing reports true, and
 * they pass throwables to CrashShield.handleThrowable. Loading is synchronized on the instance,
 * while removal takes no lock.
 */
package app.deprecation

import app.crashshield.CrashShield
import com.facebook.appevents.e_2
import com.facebook.internal.Y_2
import com.facebook.internal.z_2
import com.facebook.x_2
import java.util.ArrayList
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONObject

class DeprecatedEventFilter {
    @Synchronized
    fun loadDeprecatedConfig() {
        if (CrashShield.isCrashing(this)) {
            return
        }
        try {
            // A null settings object ends the load early, and the old configs and events stay in
            // place.
            val appSettings = z_2.k(x_2.b(), false) ?: return
            val settingsJson = appSettings.l
            // A null or empty string also keeps the previous state, because the collections are
            // cleared only after the string is known to be non-empty.
            if (settingsJson != null && settingsJson.length > 0) {
                val j = JSONObject(settingsJson)
                configs.clear()
                deprecatedEvents.clear()
                val keys: Iterator<*> = j.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    // A value that is not a JSON object throws here. The Exception branch then
                    // ends the load and keeps only the entries added so far.
                    val `val` = j.getJSONObject(key)
                    if (`val` != null) {
                        // For {"A":{"is_deprecated_event":true},"B":{"deprecated_param":["p"]}},
                        // "A" joins deprecatedEvents and "B" becomes a config built from its
                        // parameter array. Without that array, a config gets an empty params list.
                        if (`val`.optBoolean("is_deprecated_event")) {
                            deprecatedEvents.add(key)
                        } else {
                            val propertyArray: JSONArray? = `val`.optJSONArray("deprecated_param")
                            val config = DeprecatedParamConfig()
                            config.name = key
                            config.params = ArrayList()
                            if (propertyArray != null) {
                                config.params = Y_2.h(propertyArray)
                            }
                            configs.add(config)
                        }
                    }
                }
            }
        } catch (e: Exception) { /* swallow */
        } catch (th: Throwable) {
            CrashShield.handleThrowable(this, th)
        }
    }

    companion object {
        @JvmField
        var enabled: Boolean = false

        @JvmField
        val instance = DeprecatedEventFilter()

        @JvmField
        val configs: ArrayList<DeprecatedParamConfig> = ArrayList()

        @JvmField
        val deprecatedEvents: HashSet<String> = HashSet()

        @JvmStatic
        fun removeDeprecatedEvents(events: ArrayList<e_2>) {
            if (CrashShield.isCrashing(DeprecatedEventFilter::class.java)) {
                return
            }
            try {
                // While disabled, the list is left unchanged even if deprecated names are loaded.
                if (!enabled) return

                val it = events.iterator()
                while (it.hasNext()) {
                    val event = it.next()
                    // Removal goes through the iterator, so the caller's list is edited in place
                    // without a concurrent-modification error.
                    if (deprecatedEvents.contains(event.e)) {
                        it.remove()
                    }
                }
            } catch (th: Throwable) {
                CrashShield.handleThrowable(DeprecatedEventFilter::class.java, th)
            }
        }
    }
}
