/*
 * Bundles many unrelated roles in one class: a type code and the arg1/arg2 slots decide which
 * interface methods can work on an instance. The constructors fill the slots for each role, for
 * example a driver and manager for database opening, a coordinates object and root node for
 * pointer hit paths, an atomic map and lock for per-thread values, or a preference store reached
 * through a synchronized singleton. Each method casts the slots to the types its role needs, so it
 * must only be called on an instance built for that role, or a ClassCastException follows. equals,
 * hashCode and toString branch on the type code alone.
 */
package app.holder

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.lifecycle.e0_2
import androidx.viewpager2.widget.ViewPager2
import app.collections.MapUtils
import app.contract.SharedHandle
import app.coroutines.CoroutineLauncher
import app.coroutines.DispatcherSet
import app.database.ConfigStore
import app.dispatch.BackgroundDispatcher
import app.emoji.EmojiMetadata
import app.emoji.EmojiSpannable
import app.emoji.GlyphCallback
import app.emoji.GlyphSpan
import app.events.AdBinding
import app.events.Clock
import app.headers.HeaderSource
import app.hittest.HitNode
import app.hittest.PointerKey
import app.indicator.IndicatorPager
import app.indicator.PageChangeListenerHelper
import app.input.PointerInputTarget
import app.layout.Coordinates
import app.lock.DatabaseLock
import app.mapping.DefaultMapping
import app.pager.PageCallbackAdapter
import app.pair.StringPair
import app.room.ConnectionManager
import app.room.DatabaseJournalMode
import app.rpc.CallStatus
import app.sqlite.SqlConnection
import app.sqlite.SqlDriver
import app.sqlutil.SqlExecutor
import app.stack.ObjectStack
import app.threadmap.ThreadValueMap
import app.threadmap.ThreadValueMaps
import app.transport.BackendProvider
import app.url.RequestUrl
import app.wrapper.CategorySelectListener
import app.wrapper.HeaderSnapshot
import com.dradenex.coloring.crossstitch.CountSyncCoroutine
import com.dradenex.coloring.crossstitch.MainViewModel
import com.facebook.appevents.j_2
import com.facebook.internal.b0_2
import com.facebook.login.E_2
import com.facebook.login.F_2
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.measurement.zzo
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.InvocationTargetException
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Multi-purpose holder; the meaning of [arg1] and [arg2] depends on [type].
 */
class MultiHolder : SharedHandle, SqlDriver, ValueEventListener, b0_2, GlyphCallback, IndicatorPager,
    BackendProvider, zzo {

    /**
     * Besides the equals, hashCode and toString branches, the code-only constructor and the
     * context constructor read it to choose how they fill the slots.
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
     * Only the type is set, and both slots stay null.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * Fills the slots from the type code alone: 14 and 24 have their own setups, and every other
     * code gets the reference-stack setup.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            14 -> {
                val mapping = DefaultMapping.instance
                arg1 = SparseIntArray()
                arg2 = mapping
            }
            // arg2 is a fresh object used only as the writers' lock in setForCurrentThread. arg1
            // starts from the shared empty map.
            24 -> {
                val empty = ThreadValueMaps.empty
                arg1 = AtomicReference(empty)
                arg2 = Any()
            }
            else -> {
                // The stack starts with room for 16 references and size 0. A reference queue goes
                // into arg2.
                val references = arrayOfNulls<Reference<*>>(16)
                val stack = ObjectStack<Reference<*>>()
                stack.content = references
                stack.size = 0
                arg1 = stack
                arg2 = ReferenceQueue<Any?>()
            }
        }
    }

    constructor(root: ViewGroup?, type: Int) : this(type, null, root)

    /**
     * Type 22 keeps the key in arg1 and the store in arg2, which is the layout zza reads.
     */
    constructor(store: ConfigStore, key: String?) : this(22, key, store)

    /**
     * Mode 1 keeps only the context, so arg2 is null and findBackendFactory builds its backend map
     * on first use. Any other mode loads a PreferenceStore, stores its saved value in arg2, then
     * calls loadSavedOptions.
     */
    constructor(context: Context, mode: Int) : this(mode, null, null) {
        when (mode) {
            1 -> {
                arg2 = null
                arg1 = context
            }
            else -> {
                val preferenceManager = PreferenceStore.getInstance(context)
                arg1 = preferenceManager
                arg2 = preferenceManager.loadSaved()
                preferenceManager.loadSavedOptions()
            }
        }
    }

    companion object {
        @JvmField
        var instance: MultiHolder? = null

        /**
         * Creates the single shared instance on first call under the class lock, in mode 0. It
         * uses the application context, so later callers get the same instance whatever context
         * they pass.
         */
        @JvmStatic
        fun getInstance(context: Context): MultiHolder {
            synchronized(MultiHolder::class.java) {
                val applicationContext = context.applicationContext
                var inst: MultiHolder? = instance
                if (inst == null) {
                    inst = MultiHolder(applicationContext, 0)
                    instance = inst
                }
                return inst
            }
        }
    }

    /**
     * Needs the preference role. The store's own lock is held while the edit is applied and
     * released in finally even if it throws, and the cached saved value in arg2 is dropped after
     * that.
     */
    @Synchronized
    fun dataClear() {
        val pr = arg1 as PreferenceStore
        val lock = pr.lock
        lock.lock()
        try {
            pr.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
        arg2 = null
    }

    /**
     * Null until handleGlyph has added at least one span.
     */
    override fun getToken(): Any? {
        return arg1 as EmojiSpannable?
    }

    /**
     * True only when a pager and its adapter both exist and the adapter's a() is 0. With no
     * adapter, this and isNotEmpty both return false.
     */
    override fun isEmpty(): Boolean {
        val vp = arg2 as ViewPager2?
        var empty = false
        if (vp != null) {
            val adapter = vp.getAdapter()
            if (adapter != null && adapter.a() == 0) {
                empty = true
            }
        }
        return empty
    }

    override fun getCurrentItem(): Int {
        return (arg2 as ViewPager2).getCurrentItem()
    }

    /**
     * A missing adapter counts as 0 instead of throwing.
     */
    override fun getCount(): Int {
        val adapter = (arg2 as ViewPager2).getAdapter()
        return if (adapter != null) adapter.a() else 0
    }

    override fun setCurrentItem(selectedIndex: Int) {
        (arg2 as ViewPager2).c(selectedIndex, true)
    }

    override fun isNotEmpty(): Boolean {
        val adapter = (arg2 as ViewPager2).getAdapter()
        return (if (adapter != null) adapter.a() else 0) > 0
    }

    /**
     * Removes the adapter remembered in arg1, so it only undoes the most recent
     * addOnPageChangeCallback. A null arg1 does nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun removeOnPageChangeCallback() {
        val onPageChangeCallback = arg1 as PageCallbackAdapter?
        if (onPageChangeCallback != null) {
            ((arg2 as ViewPager2).c.b as ArrayList<Any?>).remove(onPageChangeCallback)
        }
    }

    /**
     * The wrapper is kept in arg1 for later removal, and a second add replaces the remembered one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun addOnPageChangeCallback(onPageChangeListenerHelper: PageChangeListenerHelper) {
        val callback = PageCallbackAdapter(onPageChangeListenerHelper, 3)
        arg1 = callback
        ((arg2 as ViewPager2).c.b as ArrayList<Any?>).add(callback)
    }

    /** Adds the given nodes as a path below the root, reusing nodes already present. */
    @Suppress("UNCHECKED_CAST")
    fun addHitPath(pointerId: Long, pointerInputNodes: List<*>) {
        var parent = arg2 as CategorySelectListener
        val size = pointerInputNodes.size
        var merging = true
        for (index in 0 until size) {
            val target = pointerInputNodes[index] as PointerInputTarget
            if (merging) {
                val children = parent.children as ObjectStack<HitNode>
                val count = children.size
                var match: HitNode? = null
                for (i in 0 until count) {
                    val child = children.content[i] as HitNode
                    if (child.target == target) {
                        match = child
                        break
                    }
                }
                if (match != null) {
                    match.isActive = true
                    val key = PointerKey(pointerId)
                    val pointerIds = match.pointerIds
                    if (!pointerIds.contains(key)) {
                        pointerIds.add(PointerKey(pointerId))
                    }
                    parent = match
                    continue
                }
                merging = false
            }
            val node = HitNode(target)
            val key = PointerKey(pointerId)
            node.pointerIds.add(key)
            (parent.children as ObjectStack<HitNode>).add(node)
            parent = node
        }
    }

    /**
     * If prepare reports false, nothing else runs and false is returned. Otherwise every child
     * builds its cache, then every child runs the final pass, then cleanUp runs. The call sits
     * left of || so no child is skipped once a result is true.
     */
    @Suppress("UNCHECKED_CAST")
    fun dispatchPointerEvent(event: AdBinding, isInBounds: Boolean): Boolean {
        val parent = arg2 as CategorySelectListener
        val changes = event.changes
        val coordinates = arg1 as Coordinates
        val prepared = parent.prepare(changes, coordinates, event, isInBounds)
        if (!prepared) {
            return false
        }
        val children = parent.children as ObjectStack<HitNode>
        val count = children.size
        var cacheBuilt = false
        for (i in 0 until count) {
            cacheBuilt = (children.content[i] as HitNode).buildCache(changes, coordinates, event, isInBounds) || cacheBuilt
        }
        // The size is read again for the second pass, so it covers the children present after the
        // first pass.
        val finalCount = children.size
        var dispatched = false
        for (i in 0 until finalCount) {
            dispatched = (children.content[i] as HitNode).dispatchFinalPass(event) || dispatched
        }
        parent.cleanUp(event)
        // True if either pass reported true for any child.
        return dispatched || cacheBuilt
    }

    /**
     * Needs type 5, with the real driver in arg1 and the manager in arg2. The in-memory name is
     * never turned into a file path and never gets a file lock. The thread lock is held for the
     * whole open and released in finally.
     */
    override fun openDatabase(fileName: String): SqlConnection {
        var path = fileName
        val manager = arg2 as ConnectionManager
        if (path != ":memory:") {
            path = manager.config.context.getDatabasePath(path).absolutePath
        }
        // A file lock is asked for only on the first open, while the manager is neither configured
        // nor initializing, and not for ":memory:".
        val databaseLock = DatabaseLock(path, !manager.configured && !manager.initializing && path != ":memory:")
        val threadLock = databaseLock.threadLock
        threadLock.lock()
        val fileLock = databaseLock.fileLock
        try {
            // Only a failure to take the file lock is reported as an unusable path
            try {
                fileLock?.acquire()
            } catch (e: Throwable) {
                throw IllegalStateException(
                    "Unable to open database '$path'. Was a proper path / name used in Room's database builder?",
                    e
                )
            }
            val connection: SqlConnection = try {
                // This guard stops an open requested while configureDatabase is running from
                // starting a second configuration.
                if (manager.initializing) {
                    throw IllegalStateException(
                        "Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?"
                    )
                }
                val opened = (arg1 as SqlDriver).openDatabase(path)
                if (!manager.configured) {
                    // The finally clears initializing even if configuration throws, so a later
                    // open can try again.
                    try {
                        manager.initializing = true
                        ConnectionManager.configureDatabase(manager, opened)
                    } finally {
                        manager.initializing = false
                    }
                } else {
                    // Write-ahead logging uses NORMAL and every other journal mode uses FULL. This
                    // is set before the shared configuration and the onOpen callback run.
                    if (manager.config.journalMode == DatabaseJournalMode.WRITE_AHEAD_LOGGING) {
                        SqlExecutor.execSql(opened, "PRAGMA synchronous = NORMAL")
                    } else {
                        SqlExecutor.execSql(opened, "PRAGMA synchronous = FULL")
                    }
                    ConnectionManager.applyConfiguration(opened)
                    manager.callback.onOpen(opened)
                }
                opened
            } catch (e: Throwable) {
                // On any failure the lock's channel is closed and cleared before the error is
                // rethrown. The success path below does the same, so the file lock is held only
                // while opening.
                if (fileLock != null) {
                    val channel = fileLock.second as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            fileLock.second = null
                        }
                    }
                }
                throw e
            }
            if (fileLock != null) {
                val channel = fileLock.second as FileChannel?
                if (channel != null) {
                    try {
                        channel.close()
                    } finally {
                        fileLock.second = null
                    }
                }
            }
            return connection
        } finally {
            threadLock.unlock()
        }
    }

    override fun a(bundle: Bundle?, error: com.facebook.r_2?) {
        val handler: E_2 = arg1 as F_2
        handler.q(arg2 as com.facebook.login.r_2, bundle, error)
    }

    /**
     * Always returns true. When metadata has the 4 bit set, it returns without adding a span.
     * Otherwise the first glyph wraps the text, reusing it if it is already Spannable or copying
     * it into a SpannableString, and each glyph adds a span over [start, end).
     */
    override fun handleGlyph(
        txt: CharSequence,
        start: Int,
        end: Int,
        metadata: EmojiMetadata
    ): Boolean {
        if ((metadata.flags and 4) > 0) {
            return true
        }
        if (arg1 as EmojiSpannable? == null) {
            arg1 = EmojiSpannable(if (txt is Spannable) txt else SpannableString(txt))
        }
        val span = GlyphSpan(metadata)
        (arg1 as EmojiSpannable).setSpan(span, start, end, 33)
        return true
    }

    /**
     * Reads the current map without locking, and returns null if this thread has no entry.
     */
    fun getForCurrentThread(): Any? {
        val map = (arg1 as AtomicReference<*>).get() as ThreadValueMap
        val index = map.indexOf(Thread.currentThread().id)
        return if (index >= 0) map.values[index] else null
    }

    /**
     * Writers are serialized on arg2. An existing entry is overwritten in place in the current
     * map's values, so readers of that same map see it. A new thread publishes a new map built by
     * withEntry through the atomic reference.
     */
    @Suppress("UNCHECKED_CAST")
    fun setForCurrentThread(value: Any?) {
        val currentThreadId = Thread.currentThread().id
        synchronized(arg2!!) {
            val atomRef = arg1 as AtomicReference<ThreadValueMap>
            val map = atomRef.get()
            val idx = map.indexOf(currentThreadId)
            val stored: Boolean
            if (idx < 0) {
                stored = false
            } else {
                map.values[idx] = value
                stored = true
            }
            if (!stored) {
                atomRef.set(map.withEntry(currentThreadId, value))
                return
            }
        }
    }

    /**
     * Keeps the requested padding in d, and passes b the sum of each requested edge and the
     * matching edge of c. For example, l = 4 with c.left = 2 gives 6.
     */
    fun setCardPadding(l: Int, t: Int, r: Int, b: Int) {
        val cardView = arg2 as CardView
        cardView.d.set(l, t, r, b)
        val actual = cardView.c
        CardView.b(cardView, l + actual.left, t + actual.top, r + actual.right, b + actual.bottom)
    }

    /**
     * Same lookup as the mode-1 context role: the metadata map is built once into arg2, including
     * an empty map after a failed read, and names are then turned into factory instances by
     * reflection.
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
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                map = Collections.emptyMap()
            } else {
                val backends = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // For key "backend:p.Q" with value "a,b", both "a" and "b" map to "p.Q". Blank
                    // parts are dropped, and a name listed under two keys keeps the last one
                    // iterated.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val trimmed = part.trim()
                            if (!trimmed.isEmpty()) {
                                backends[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                map = backends
            }
            arg2 = map
        }
        // An unknown name returns null with no class loading.
        val className = (arg2 as Map<String?, String?>)[name] ?: return null
        try {
            // Needs a CctBackendFactory subtype with a no-argument constructor. The caught
            // reflection failures are logged and end in null.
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

    /**
     * Type 2: arg1 is MapUtils.toMutableCopy of the given map, or a new empty map when it is null,
     * and arg2 always starts as a new empty map.
     */
    constructor(map: LinkedHashMap<Any?, Any?>?) : this(
        2,
        if (map != null) MapUtils.toMutableCopy(map) else LinkedHashMap<Any?, Any?>(),
        LinkedHashMap<Any?, Any?>()
    )

    /**
     * Type 9: arg1 is the URL from clock.first, which toString prints, and arg2 is a
     * HeaderSnapshot of clock.second.
     */
    constructor(clock: Clock) : this(
        9,
        clock.first as RequestUrl?,
        HeaderSnapshot(clock.second as HeaderSource)
    )

    override fun onCancelled(databaseError: DatabaseError) {
    }

    /**
     * Each child value is cast to String. "invited" under "mgm"/arg2 is deleted on every change,
     * even an empty one. A non-empty list is then published through invitedUsers and handed,
     * through the same Ref holder, to CountSyncCoroutine launched with
     * BackgroundDispatcher.instance.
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
        viewModel.database.child("mgm").child(arg2 as String?).child("invited").removeValue()
        if (!current.element.isEmpty()) {
            viewModel.invitedUsers.k(current.element)
            val scope = e0_2.j(viewModel)
            val defaultDispatcher = DispatcherSet.defaultDispatcher
            CoroutineLauncher.launch(
                scope,
                BackgroundDispatcher.instance,
                null,
                CountSyncCoroutine(viewModel, current, null),
                2
            )
        }
    }

    /**
     * Needs type 22. It looks up the store's per-key map for the key in arg1, and returns null
     * when that map is missing, lacks the key, or holds null for it.
     */
    override fun zza(key: String?): String? {
        val map = (arg2 as ConfigStore).valuesByKey.get(arg1 as String?) as Map<*, *>?
        if (map != null && map.containsKey(key)) {
            return map.get(key) as String?
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        when (type) {
            10 -> {
                var result = false
                // Only a StringPair whose first and second equal arg1 and arg2 is equal, and null
                // matches null.
                if (other is StringPair) {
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
                // Null slots add 0, so (null, null) hashes to 0.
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
            9 -> "Request{url=" + (arg1 as RequestUrl?) + "}"
            10 -> "Pair{" + (arg1 as String?) + " " + (arg2 as String?) + "}"
            else -> super.toString()
        }
    }

    /**
     * Type 8: arg1 holds the root coordinates and arg2 a new root node with capacity 16.
     * addHitPath and dispatchPointerEvent expect this layout.
     */
    constructor(rootCoordinates: Coordinates) : this(
        8,
        rootCoordinates,
        CategorySelectListener(16)
    )

    constructor(status: CallStatus?, value: Any?) : this(6, status, value) {
        j_2.k(status, "status")
    }

    /**
     * Type 5 stores the real driver in arg1 and the manager in arg2, the opposite of the parameter
     * order. This is the layout openDatabase casts to.
     */
    constructor(manager: ConnectionManager?, actual: SqlDriver) : this(
        5, actual, manager
    )
}
