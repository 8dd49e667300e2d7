/*
 * Wraps one untyped target and serves many unrelated callback interfaces; most methods cast target
 * to the type they need, so only the methods matching the wrapped object may be called. The Int
 * constructor builds the backing object: 16 gives a concurrent map read by cachedValue, 17 the
 * EAN-13 writer used by encode, 21 a state cell driven by updateState and currentState, and 23 a
 * hash map of per-key event states used by the event methods. The other constructors accept any
 * target, such as a Constructor, an InputStream, a query or an activity. The event methods
 * synchronize on the holder, so reads and writes of the state map never interleave.
 */
package app.support

import accessibility.NodeInfo
import accessibility.NodeProviderBridge
import activityresult.ResultData
import activityresult.ResultHandler

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView

import androidx.lifecycle.e0_2
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.F_2
import androidx.recyclerview.widget.G_2

import app.coloring.tasks.LoadDrawingCoroutine

import barcode.CodeWriter
import barcode.ean.Ean13CodeWriter
import barcode.format.BarcodeFormats
import barcode.matrix.CodeMatrix

import boundary.BoundaryProxies

import cache.CacheState
import cache.FinalState
import cache.InitialState
import cache.ReplaceableState
import cache.VersionedState

import callbacks.ChildBoundsCallback

import com.android.billingclient.api.ProxyBillingActivityV2
import com.dradenex.coloring.editor.ColoringActivity
import com.facebook.appevents.b_2
import com.facebook.appevents.j_2
import com.facebook.appevents.q_2
import com.facebook.appevents.r_2
import com.facebook.internal.L_2
import com.facebook.x_2
import com.google.android.gms.internal.play_billing.zze

import coroutines.JobState
import coroutines.Launcher
import coroutines.PendingValue
import coroutines.UnexpectedStateException

import crashguard.CrashGuard

import deferred.DeferredResult

import dispatch.DispatchTarget

import flow.StateCell
import flow.StateCells

import fonts.TypefaceCallback

import layout.tree.ElementNode
import layout.tree.NodeLookup
import layout.tree.TreeNode

import listing.ListingCallback

import markers.Markers

import chain.ModifierNode

import peers.PeerFactory

import ports.MessagePortHolder

import profile.InstallDiagnostics

import query.PooledQuery

import reflection.ReflectionText

import schema.SchemaKey

import serialization.TypeDescriptor

import shared.InstanceConstructor

import sqlite.SqlProgram
import sqlite.SqlQuery

import textstyle.TypefaceTarget

import vectors.NodeVector

import webmessage.WebMessageData
import webmessage.WebMessageHandler

import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface

open class TypedHolder : WebMessageListenerBoundaryInterface, InstanceConstructor, DispatchTarget, ListingCallback,
    ChildBoundsCallback, TypefaceCallback, SqlQuery, CodeWriter, ResultHandler, InstallDiagnostics {

    /**
     * Among the methods, only takeStream writes this field; it clears it. All other methods read
     * it unchanged.
     */
    var target: Any? = null

    constructor() {}

    constructor(target: Any?) {
        this.target = target
    }

    // The number picks which backing object this holder wraps.
    constructor(i: Int) {
        when (i) {
            16 -> target = ConcurrentHashMap<Any, Any>(16)
            17 -> target = Ean13CodeWriter(0)
            18 -> {
                // Case 18 creates an empty vector (size 0) with room for 16 nodes.
                val nodes = arrayOfNulls<TreeNode>(16)
                val vector = NodeVector()
                vector.content = nodes
                vector.size = 0
                target = vector
            }
            // The cell starts at InitialState.instance, so the first updateState call always
            // replaces it.
            21 -> target = StateCells.create(InitialState.instance)
            22 -> target = x_2.a().getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", Context.MODE_PRIVATE)
            23 -> target = HashMap<Any?, Any?>()
            else -> target = NodeProviderBridge(this)
        }
    }

    companion object {
        @JvmStatic
        fun dispatchOnPositioned(node: TreeNode) {
            val layoutState = node.layoutState
            // The modifier chain is examined only when the node is attached, its layout stage
            // equals 5 and no layout or measure is pending; otherwise only the flag reset and the
            // recursion below run.
            if (layoutState.stage == 5 && !layoutState.layoutPending && !layoutState.measurePending && node.isAttached()) {
                var current = node.nodes.head as ModifierNode?
                if ((current!!.aggregateKindSet and 0x100) != 0) {
                    while (current != null) {
                        if ((current.kindSet and 0x100) != 0) {
                            // A matching ElementNode ends the call with an exception either way: a
                            // NullPointerException when its element is null, a ClassCastException
                            // otherwise. No later node, flag reset or child is then processed.
                            if (current is ElementNode) {
                                NodeLookup.requireCoordinator(current, 256)
                                if (current.element == null) {
                                    throw NullPointerException(
                                        "null cannot be cast to non-null type androidx.compose.ui.layout.OnGloballyPositionedModifier"
                                    )
                                }
                                throw ClassCastException()
                            }
                        }
                        if ((current.aggregateKindSet and 0x100) == 0) {
                            break
                        }
                        current = current.child
                    }
                }
            }
            // The flag is cleared before recursing. Each child subtree is then visited depth-first
            // in children order, so the recursion depth equals the tree depth.
            node.positionDispatchPending = false
            val children = node.children()
            val size = children.size
            if (size > 0) {
                val content = children.content
                for (i in 0 until size) {
                    dispatchOnPositioned(content[i] as TreeNode)
                }
            }
        }
    }

    fun notifyItemRangeChanged(itemStart: Int, count: Int) {
        (target as androidx.recyclerview.widget.x_2).g(itemStart, count)
    }

    fun toggleRedoButton(value: Boolean) {
        val activity = target as ColoringActivity
        activity.redoButton!!.apply {
            isEnabled = value
            alpha = if (value) 1f else 0.3f
        }
    }

    fun notifyItemRangeRemoved(itemStart: Int, count: Int) {
        (target as androidx.recyclerview.widget.x_2).h(itemStart, count)
    }

    fun toggleUndoButton(value: Boolean) {
        val activity = target as ColoringActivity
        activity.undoButton!!.apply {
            isEnabled = value
            alpha = if (value) 1f else 0.3f
        }
        // The load is launched only when more than 10000 ms (10 s) have passed since
        // activity.lastTimestamp; executor must be set or !! throws.
        if (System.currentTimeMillis() - activity.lastTimestamp > 10000) {
            Launcher.launch(e0_2.h(activity), activity.executor!!, null, LoadDrawingCoroutine(activity, null), 2)
        }
    }

    open fun onPerformAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    fun updateState(newState: CacheState) {
        var cell: StateCell
        var value: Any?
        var next: Any?
        do {
            cell = target as StateCell
            value = cell.value
            val current = value as CacheState
            next = current
            // ReplaceableState and the initial state are always replaced. A VersionedState is
            // replaced only by a strictly newer version: with current 3, new 5 replaces it but new
            // 3 keeps it. A FinalState is kept, and any other state throws
            // UnexpectedStateException.
            if (next !is ReplaceableState && next != InitialState.instance) {
                if (next !is VersionedState) {
                    if (next !is FinalState) {
                        throw UnexpectedStateException()
                    }
                } else {
                    val version = current.version
                    if (newState.version > version) {
                        next = newState
                    }
                }
            } else {
                next = newState
            }
            // Nulls are mapped to Markers.NULL_VALUE, so swap compares and stores the marker
            // instead of null.
            val nullMarker = Markers.NULL_VALUE
            if (value == null) {
                value = nullMarker
            }
            if (next == null) {
                next = nullMarker
            }
        } while (!cell.swap(value, next))
    }

    override fun childStart(view: View): Int {
        val layoutParams = view.layoutParams as G_2
        // Subtracting topMargin moves the start outward by the margin, so a value of 120 from
        // F_2.F with an 8 margin yields 112.
        return F_2.F(view) - layoutParams.topMargin
    }

    override fun onResult(result: Any?) {
        val data = result as ResultData
        val activity = target as ProxyBillingActivityV2
        val intent = data.data
        // The response code is read first because both the receiver call and the log check depend
        // on it.
        val responseCode = zze.zzf(intent, "ProxyBillingActivityV2").a
        val receiver = activity.d
        // Receiver d is optional. When it is present, it gets the response code and the intent's
        // extras, which are null when the intent is null.
        if (receiver != null) {
            receiver.send(responseCode, intent?.extras)
        }
        val resultCode = data.resultCode
        // -1 is Activity.RESULT_OK, so any other result code, or any non-zero response code,
        // produces a log line.
        if (resultCode != -1 || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode"
            )
        }
        // finish runs on every path, whether or not a receiver was set.
        activity.finish()
    }

    @Synchronized
    fun addEvents(events: q_2) {
        // If the events object is flagged or reading it throws, entries stays null, and the elvis
        // return below ends the call without adding anything.
        val crashing = CrashGuard.isCrashing(events)
        var entries: Set<*>? = null
        if (!crashing) {
            try {
                entries = events.a.entries
            } catch (e: Throwable) {
                CrashGuard.report(events, e)
            }
        }
        for (entry in entries ?: return) {
            entry as Map.Entry<*, *>
            // obtainEventsState may create the state. For keys where it returns null, that key's
            // events are dropped.
            val state = obtainEventsState(entry.key as b_2)
            if (state != null) {
                for (event in entry.value as List<*>) {
                    state.a(event as com.facebook.appevents.e_2)
                }
            }
        }
    }

    override fun bindTo(program: SqlProgram) {
        val query = target as PooledQuery
        val length = query.bindingTypes.size
        // Bind indices are 1-based as in SQLite, so slot 0 of each array is never read. Type codes
        // outside 1 to 5 leave that index unbound.
        for (i in 1 until length) {
            when (query.bindingTypes[i]) {
                1 -> program.bindLong(i, query.longBindings[i])
                2 -> program.bindDouble(i, query.doubleBindings[i])
                // Slots typed 3 or 4 must hold non-null values, or !! throws.
                3 -> program.bindString(i, query.stringBindings[i]!!)
                4 -> program.bindBlob(i, query.blobBindings[i]!!)
                5 -> program.bindNull(i)
            }
        }
    }

    override fun onInstallResult(code: Int, data: Serializable?) {
        // Code 9 and any unknown code map to an empty message.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with data as the cause, so data must then be a
        // Throwable or null or the cast throws. Every code, including unknown ones, is afterwards
        // passed to the receiver's setResultCode.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun parentStart(): Int {
        return (target as F_2).L()
    }

    override fun onTypefaceReady(typeface: Typeface) {
        val helper = target as TypefaceTarget
        // recalculate(false) runs only when applyTypeface returns true.
        if (helper.applyTypeface(typeface)) {
            helper.recalculate(false)
        }
    }

    /**
     * These are the two WebView features this listener handles: the message listener itself and
     * array-buffer payloads.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun parentEnd(): Int {
        val layoutManager = target as F_2
        return layoutManager.o - layoutManager.I()
    }

    override fun childAt(index: Int): View? {
        return (target as F_2).v(index)
    }

    override fun getLabel(): String {
        return (target as PooledQuery).query
    }

    override fun childEnd(view: View): Int {
        val layoutParams = view.layoutParams as G_2
        return F_2.z(view) + layoutParams.bottomMargin
    }

    /**
     * Open hook that returns null unless overridden. findFocusedNode below follows the same
     * pattern.
     */
    open fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    open fun findFocusedNode(focus: Int): NodeInfo? {
        return null
    }

    override fun onPostMessage(
        view: WebView?,
        message: InvocationHandler,
        sourceOrigin: Uri?,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val boundaryInterface =
            BoundaryProxies.asInterface(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val ports = boundaryInterface.ports
        // Every port is wrapped before the payload is inspected, so ports are wrapped even for a
        // message that is later dropped.
        val messagePorts = Array(ports.size) {
            MessagePortHolder(2).apply {
                boundary = BoundaryProxies.asInterface(WebMessagePortBoundaryInterface::class.java, ports[it])
                        as WebMessagePortBoundaryInterface
            }
        }
        // With payload support, type 0 yields a string message, type 1 an array-buffer message,
        // and any other type null. Without that support, the legacy string data is used.
        val webMessage = if (WebFeatures.MESSAGE_PAYLOAD.isSupported()) {
            with(
                BoundaryProxies.asInterface(WebMessagePayloadBoundaryInterface::class.java, boundaryInterface.messagePayload)
                        as WebMessagePayloadBoundaryInterface
            ) {
                when (type) {
                    0 -> WebMessageData(asString)
                    1 -> WebMessageData(asArrayBuffer)
                    else -> null
                }
            }
        } else {
            WebMessageData(boundaryInterface.data)
        }
        // A null message skips both the reply proxy and the handler.
        if (webMessage != null) {
            val replyBoundary =
                BoundaryProxies.asInterface(JsReplyProxyBoundaryInterface::class.java, replyProxy) as JsReplyProxyBoundaryInterface
            // getOrCreatePeer, given a PeerFactory, supplies the ReplyProxy that the handler
            // receives for answering the sender.
            val replier = replyBoundary.getOrCreatePeer(PeerFactory(replyBoundary, 2)) as ReplyProxy
            (target as WebMessageHandler).onPostMessage(view, webMessage, sourceOrigin, isMainFrame, replier)
        }
    }

    override fun encode(contents: String?, format: Int, hints: EnumMap<*, *>?): CodeMatrix {
        // Format 15 is the only one accepted here; any other format throws with that format's name
        // in the message.
        if (format != 15) {
            throw IllegalArgumentException("Can only encode UPC-A, but got " + BarcodeFormats.nameOf(format))
        }
        // A leading 0 turns a UPC-A number into its EAN-13 form, e.g. 012345678905 becomes
        // 0012345678905. The wrapped EAN-13 writer then encodes it with format code 8.
        val padded = "0" + contents
        return (target as Ean13CodeWriter).encode(padded, 8, hints)
    }

    @Synchronized
    fun getEventsState(accessTokenAppIdPair: b_2): r_2? {
        @Suppress("UNCHECKED_CAST")
        return (target as HashMap<b_2, r_2>)[accessTokenAppIdPair]
    }

    override fun newInstance(): Any? {
        val constructor = target as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Failed to invoke constructor '" + ReflectionText.describe(constructor) + "' with no args", e
            )
        } catch (e: InvocationTargetException) {
            // The exception thrown by the constructor itself (the cause) is reported, not the
            // reflective wrapper.
            throw RuntimeException(
                "Failed to invoke constructor '" + ReflectionText.describe(constructor) + "' with no args", e.cause
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException(
                "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                e
            )
        }
    }

    /**
     * This is a two-level lookup: the descriptor selects an inner map, and the key selects the
     * value within it. A missing descriptor yields null without looking up the key.
     */
    fun cachedValue(descriptor: TypeDescriptor, key: SchemaKey?): Any? {
        @Suppress("UNCHECKED_CAST")
        val map = (target as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?
        return map?.get(key)
    }

    fun currentState(): CacheState {
        return (target as StateCell).value as CacheState
    }

    @Synchronized
    fun eventCount(): Int {
        var total = 0
        @Suppress("UNCHECKED_CAST")
        for (state in (target as HashMap<b_2, r_2>).values) {
            // Each state is locked on its own monitor while the holder's lock is also held. A
            // flagged state, or one whose read throws, counts as 0 after the failure is reported;
            // for example, states holding 3, 0 and a failing one total 3.
            val size = synchronized(state) {
                if (!CrashGuard.isCrashing(state)) {
                    try {
                        state.c.size
                    } catch (e: Throwable) {
                        CrashGuard.report(state, e)
                        0
                    }
                } else {
                    0
                }
            }
            total += size
        }
        return total
    }

    @Synchronized
    fun obtainEventsState(key: b_2): r_2? {
        @Suppress("UNCHECKED_CAST")
        val states = target as HashMap<b_2, r_2>
        var state = states[key]
        // A missing state is created from the application context only when L_2.a returns
        // non-null. Otherwise null is returned and nothing is stored.
        if (state == null) {
            val context = x_2.a()
            val attribution = L_2.a(context)
            if (attribution != null) {
                state = r_2(attribution, j_2.v(context))
            }
        }
        if (state == null) {
            return null
        }
        // An existing state is put back under the same key, which leaves the map's contents
        // unchanged.
        states[key] = state
        return state
    }

    fun hideKeyboard() {
        // A null target makes this a no-op. "input_method" is the platform's input method service
        // name, and flag 0 requests no special hide behavior.
        val view = target as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @Synchronized
    fun stateKeys(): Set<*> {
        return (target as HashMap<*, *>).keys
    }

    fun takeStream(): InputStream? {
        // Hands the stream out once: target is cleared, so a second call returns null and the
        // holder no longer references the stream.
        val stream = target as InputStream?
        target = null
        return stream
    }

    fun deliver(result: DeferredResult?) {
        // result must be non-null, and target must be a PendingValue, which is completed with that
        // result.
        val job: JobState = target as PendingValue
        job.completeWith(result!!)
    }
}
