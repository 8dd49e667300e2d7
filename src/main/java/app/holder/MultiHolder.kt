/*
 * Keeps one integer type code and two untyped slots, arg1 and arg2, whose contents depend on the
 * constructor used and the method later called. findBackendFactory reads arg1 as a Context and
 * fills arg2 with a backend-name map on first use. onDataChange, the Firebase ValueEventListener
 * callback, reads arg1 as a MainViewModel and arg2 as a child key. For type 10, equals, hashCode
 * and toString treat the two slots as a string pair, and for type 9 toString prints arg1 as a
 * request URL. Calling a method on an instance whose slots hold other types throws
 * ClassCastException at the cast.
 */
package app.holder

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.dradenex.coloring.crossstitch.CountSyncCoroutine
import com.dradenex.coloring.crossstitch.MainViewModel
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Multi-purpose holder; the meaning of [arg1] and [arg2] depends on [type].
 */
class MultiHolder : ValueEventListener {

    /**
     * Read only by equals, hashCode and toString: 10 gives pair semantics, 9 gives a request-style
     * string, and any other value uses the Object implementations.
     */
    @JvmField
    val type: Int

    @JvmField
    var arg1: Any? = null

    @JvmField
    var arg2: Any? = null

    constructor(type: Int, arg1: Any?, arg2: Any?) {
        this.type = type
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * Only the type is set here; arg1 and arg2 stay null.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * The root view goes into arg2 and arg1 stays null.
     */
    constructor(root: ViewGroup?, type: Int) : this(type, null, root)

    /**
     * Returns a new factory for a backend name, or null. On a call that finds arg2 null, it builds
     * the name-to-class map from the discovery service's metadata and stores it in arg2. Later
     * calls reuse that map, and an empty map is reused too, so a failed metadata read is not
     * retried.
     */
    @Suppress("UNCHECKED_CAST")
    fun findBackendFactory(name: String?): CctBackendFactory? {
        if (arg2 as Map<*, *>? == null) {
            val context = arg1 as Context
            val bundle: Bundle? = try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                null
            }
            val map: Map<String, String>
            // A missing PackageManager, service info or package all end here as a null bundle, so
            // the lookup table becomes empty and every name resolves to null.
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                map = Collections.emptyMap()
            } else {
                val backends = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Values that are not strings, and keys without the prefix, are skipped. For
                    // example, key "backend:p.Q" with value "a, ,b" maps "a" to "p.Q" and "b" to
                    // "p.Q", and the blank part is dropped.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val trimmed = part.trim()
                            if (!trimmed.isEmpty()) {
                                // Eight characters drop the "backend:" prefix. If two keys list
                                // the same name, the key iterated last wins.
                                backends[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                map = backends
            }
            arg2 = map
        }
        // A name that is absent, or that maps to null, returns before any reflection runs.
        val className = (arg2 as Map<String?, String?>)[name] ?: return null
        try {
            // The class must be a CctBackendFactory subtype with a no-argument constructor. The
            // listed reflection failures are logged and fall through to the null return.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    override fun onCancelled(databaseError: DatabaseError) {
    }

    /**
     * Collects every child value of the snapshot into a list, and each value is cast to String. It
     * then deletes "invited" under "mgm"/arg2 and, only when the list is non-empty, publishes the
     * list and starts CountSyncCoroutine on the IO dispatcher.
     */
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val current = Ref.ObjectRef<ArrayList<String>>()
        current.element = ArrayList()
        val children = dataSnapshot.children
        for (item in children) {
            val value = item.getValue()
            current.element.add(value as String)
        }
        val viewModel = arg1 as MainViewModel
        // The delete is issued on every change, including one with no children, and it comes
        // before the list is published.
        viewModel.database.child("mgm").child(arg2 as String?).child("invited").removeValue()
        if (!current.element.isEmpty()) {
            viewModel.invitedUsers.value = current.element
            // The coroutine gets the same Ref holder as the published list, not a separate copy of
            // the list.
            viewModel.viewModelScope.launch(Dispatchers.IO, block = CountSyncCoroutine(viewModel, current))
        }
    }

    override fun equals(other: Any?): Boolean {
        when (type) {
            10 -> {
                var result = false
                // Only an androidx Pair whose first and second equal arg1 and arg2 counts as
                // equal. Null slots match null components.
                if (other is androidx.core.util.Pair<*, *>) {
                    if (other.first == arg1 as String? && other.second == arg2 as String?) {
                        result = true
                    }
                }
                return result
            }
            else -> return super.equals(other)
        }
    }

    override fun hashCode(): Int {
        when (type) {
            10 -> {
                // Null slots contribute 0, so arg1 "a" with arg2 null hashes to "a".hashCode().
                val first = arg1 as String?
                val result = first?.hashCode() ?: 0
                val second = arg2 as String?
                return result xor (second?.hashCode() ?: 0)
            }
            else -> return super.hashCode()
        }
    }

    override fun toString(): String {
        return when (type) {
            9 -> "Request{url=" + arg1 + "}"
            10 -> "Pair{" + (arg1 as String?) + " " + (arg2 as String?) + "}"
            else -> super.toString()
        }
    }
}
