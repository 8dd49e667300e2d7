/*
 * Wraps one target object whose meaning depends on an integer type code, so a single class can
 * serve as a window-insets listener, menu callback, Gson object constructor, ContentInfo view,
 * remote call and click handler, plus helpers for caching, counters and deferred results. The
 * secondary constructors pick the code that matches the target they receive. Every method casts
 * target to the type it needs, so calling a method on a wrapper built for another purpose throws
 * ClassCastException. Among the instance methods, only onApplyWindowInsets and toString branch on
 * type; the others rely on the caller choosing the matching method.
 */
package app.wrapper

import android.content.ClipData
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.WindowMetrics
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import app.gallery.GroupActionListener
import com.airbnb.lottie.network.FileExtension
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.facebook.internal.Y_2
import com.facebook.x_2
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.u_2
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.EnumMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import y.N_2

/**
 * Holds one of several small behaviours; [type] tells which one [target] belongs to.
 */
class MultiWrapper(
    @JvmField var target: Any?,
    @JvmField val type: Int
) : A3.t_2, GroupActionListener, ObjectConstructor<Any>, K2.h_2, O0.f_2, OnApplyWindowInsetsListener,
    MenuBuilder.Callback, RemoteCall<Any, Void> {

    /**
     * The clock argument is not stored; only target is kept, with type 22, which is the target
     * shape saveTimeSnapshot casts to.
     */
    constructor(target: y2.l_2, clock: u3.a_2) : this(
        target,
        22
    )

    constructor(target: SignInHubActivity) : this(
        target,
        19
    )

    /**
     * Copies the hub's b collection into an array; with type 17, toString reads it as alternating
     * names and values.
     */
    constructor(hub: Q7.j0_2) : this(
        hub.b.toTypedArray(),
        17
    )

    /**
     * marker only separates this overload from the Int-only one; createFromType yields shared
     * preferences for 24, null for 27 and a fresh M.a_2 for any other code.
     */
    constructor(type: Int, marker: Byte) : this(createFromType(type), type)

    constructor(info: ContentInfo) : this(info, 9)

    /**
     * All counters start at zero; bumpTableVersions raises them and collect observes them.
     */
    constructor(size: Int) : this(MutableStateFlow(IntArray(size)), 10)

    /**
     * Writes target into the parcel obtained from the service, hands the parcel to zad with 1,
     * then completes the task with a null result.
     */
    override fun accept(client: Any, source: TaskCompletionSource<Void>) {
        val service = (client as Y4.c_2).service as Y4.a_2
        val parcel = service.zaa()
        zac.zac(parcel, target as u_2)
        service.zad(1, parcel)
        source.setResult(null)
    }

    /**
     * A null params becomes an empty Bundle before Builder composes the Uri, which is kept as
     * target with type 25.
     */
    constructor(action: String, params: Bundle?) : this(Builder(action, params ?: Bundle()), 25)

    /**
     * Type 13 treats target as a NavigationView; every other code treats it as d6.g_2.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat = when (type) {
        13 -> {
            val bar = target as NavigationView

            // The rectangle is created on the first insets pass and reused afterwards.
            if (bar.b == null) {
                bar.b = Rect()
            }
            bar.b.set(
                insets.systemWindowInsetLeft,
                insets.systemWindowInsetTop,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom
            )
            val helper = bar.x
            val top = insets.systemWindowInsetTop
            // Top padding is recomputed only when the top inset changes; the menu gets no top
            // inset when the header container has children or M is false, e.g. top 48 with no
            // children and M true pads by 48.
            if (helper.O != top) {
                helper.O = top
                val menuTopInset =
                    if (helper.b.getChildCount() > 0 || !helper.M) 0 else helper.O

                helper.a.setPadding(
                    0,
                    menuTopInset,
                    0,
                    helper.a.getPaddingBottom()
                )
            }
            // Bottom padding follows the bottom inset on every call, independent of the top check
            // above.
            helper.a.setPadding(
                0, helper.a.getPaddingTop(), 0, insets.systemWindowInsetBottom
            )
            ViewCompat.dispatchApplyWindowInsets(
                helper.b, insets
            )

            // Drawing is disabled when there are no system window insets or a is null.
            bar.setWillNotDraw(!insets.hasSystemWindowInsets() || bar.a == null)
            bar.postInvalidateOnAnimation()
            // Returns the insets with the system window part consumed, whereas the other branch
            // returns them unchanged.
            insets.consumeSystemWindowInsets()
        }


        else -> {
            // Store the system window insets on the bar and let it update itself.
            (target as d6.g_2).apply {
                m = insets.systemWindowInsetBottom
                n = insets.systemWindowInsetLeft
                o = insets.systemWindowInsetRight
                // e() runs after all three fields are assigned, so it sees the bottom, left and
                // right values together.
                e()
            }
            insets
        }
    }

    /**
     * This and the clip, flags and source accessors read the wrapped ContentInfo, so they need a
     * type 9 wrapper.
     */
    override fun j(): ContentInfo {
        return target as ContentInfo
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
    }

    /**
     * The result is true only when e is set and onNavDestinationSelected returns false; in every
     * other case it is false.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        (target as BottomNavigationView).apply {
            if (e != null) {
                if (!NavigationUI.onNavDestinationSelected(
                        item,
                        (e as C5.i_2).b as NavController
                    )
                ) {
                    return true
                }
            }
            return false
        }
    }

    override fun f(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * Under the cache's lock, calls e(true) on the editor and looks up the entry keyed by the
     * editor's d.a; a miss returns null, a hit is wrapped together with 0.
     */
    fun getCachedEntry(): E2.j_2? {
        val editor = target as E2.b_2
        val cache = editor.e as E2.h_2
        val snapshot = synchronized(cache) {
            editor.e(true)
            cache.k((editor.d as E2.c_2).a)
        }
        return if (snapshot != null) E2.j_2(snapshot, 0) else null
    }

    override fun i(): Int {
        return (target as ContentInfo).flags
    }

    /**
     * These K2.h_2 members do nothing: a always returns null and c always returns false.
     */
    override fun a(p0: K2.b_2): K2.c_2? {
        return null
    }

    override fun c(p0: K2.b_2): Boolean {
        return false
    }

    fun getSettings(): M.a_2 {
        return target as M.a_2
    }

    /**
     * update builds a new array each time and retries if another thread changed the value
     * meanwhile; since arrays compare by reference the flow always emits, so the early return is
     * what avoids an emission for an empty set.
     */
    fun bumpTableVersions(tableIds: Set<Int>) {
        if (tableIds.isEmpty()) {
            return
        }

        // Increment the version counter for each table in the provided set.
        (target as MutableStateFlow<IntArray>).update { expected ->
            IntArray(expected.size) { i ->
                if (tableIds.contains(i)) {
                    // E.g. counters [0,2,5] with ids {1,7} become [0,3,5]; id 7 lies beyond the
                    // array and has no effect.
                    expected[i] + 1
                } else {
                    expected[i]
                }
            }
        }
    }

    /**
     * For a type such as EnumMap<Color, String>, returns an empty map keyed by Color; a raw type
     * or a non-Class first argument raises JsonIOException.
     */
    override fun construct(): Any {
        val type = target as Type

        if (type !is ParameterizedType) {
            throw JsonIOException("Invalid EnumMap type: $type")
        }

        // The key type argument must be a class.
        val enumType = type.actualTypeArguments[0]
        if (enumType !is Class<*>) {
            throw JsonIOException("Invalid EnumMap type: $type")
        }

        // Create the EnumMap with the specified enum class.
        @Suppress("UNCHECKED_CAST")
        return EnumMap<Nothing, Any?>(enumType as Class<Nothing>)
    }

    /**
     * An unchanged state returns at once, so nothing is saved and no message is sent; state 1 also
     * stamps the start time.
     */
    fun setPlayState(state: Int) {
        val that = target as KnittingActivity

        if (that.viewModel.playState == state) {
            return
        }

        that.viewModel.playState = state

        if (state == 1)
            that.viewModel.playStartTime = System.currentTimeMillis()

        val knittingViewModel = that.viewModel
        // currentId is read on the calling thread before the IO coroutine starts, and the !!
        // throws NullPointerException when it is null.
        val id = that.viewModel.currentId!!
        knittingViewModel.viewModelScope.launch(Dispatchers.IO) {
            knittingViewModel.saveState(state, id)
        }

        // Removing pending message 1 before sending a new one leaves at most one copy queued by
        // this method.
        that.handler.removeMessages(1)

        that.handler.sendEmptyMessage(1)
    }

    /**
     * Passes the tapped view's window position, the cover image's size and the window size to
     * PictureListActivity.
     */
    override fun onGroupAction(view: View, imgView: View, ctg: Group) {
        val local = IntArray(2)
        view.getLocationInWindow(local)
        val top = local[1]
        val left = local[0]
        val coverWidth = imgView.width
        val coverHeight = imgView.height
        val intentToPictureActivity = Intent(view.context, PictureListActivity::class.java)
        intentToPictureActivity.putExtra("id", ctg.id)
        intentToPictureActivity.putExtra("cover", ctg.coverPath())
        intentToPictureActivity.putExtra("top", top)
        intentToPictureActivity.putExtra("width", coverWidth)
        intentToPictureActivity.putExtra("left", left)
        intentToPictureActivity.putExtra("height", coverHeight)
        val size = Point()
        // From API 30 the size comes from currentWindowMetrics bounds, earlier from the default
        // display; both paths need target to be a CategoryFragment attached to an activity, as
        // requireActivity throws otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (target as CategoryFragment).apply {
                val windowMetrics: WindowMetrics = requireActivity().windowManager.currentWindowMetrics
                size.x = windowMetrics.bounds.width()
                size.y = windowMetrics.bounds.height()
            }
        } else {
            val display: Display? =
                (target as CategoryFragment).requireActivity().windowManager.defaultDisplay
            display!!.getSize(size)
        }
        intentToPictureActivity.putExtra("winWidth", size.x)
        intentToPictureActivity.putExtra("winHeight", size.y)
        ContextCompat.startActivity(view.context, intentToPictureActivity, null)
    }

    /**
     * A StateFlow never completes, so this suspends until cancelled; collector first receives the
     * current counters.
     */
    suspend fun collect(
        collector: E8.m_2,
    ) {
        (target as MutableStateFlow<IntArray>).collect(collector)
    }

    /**
     * result must not be null; complete takes effect only once, and later calls leave the first
     * value in place.
     */
    fun completeDeferred(result: g3.d_2?, list: ArrayList<Any?>?) {
        (target as CompletableDeferred<Any?>).complete(g3.j_2(result!!, list))
    }



    override fun b(p0: Int) {
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Derives a size from the bitmap with q2.q_2.x and forwards it with the original arguments to
     * target's j.
     */
    override fun h(p0: K2.b_2, p1: Bitmap, p2: Map<String, Any>) {
        val originalBitmap = p1
        val size = q2.q_2.x(originalBitmap)
        (target as K2.i_2).j(p0, originalBitmap, p2, size)

    }

    override fun d() {
    }

    override fun toString(): String {
        return when (type) {
            9 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            17 -> {
                // Name/value pairs, one pair per line.
                val logString = StringBuilder()
                // E.g. ["a","1","b","2"] prints "a: 1\nb: 2\n"; an odd trailing name is dropped
                // because size / 2 rounds down.
                for (i in 0 until ((target as Array<String?>).size / 2)) {
                    logString.append(String.format("%s: %s\n",
                        (target as Array<String?>).getOrNull(i * 2 + 0),
                        (target as Array<String?>).getOrNull(i * 2 + 1)))
                }
                logString.toString()
            }

            else -> super.toString()
        }
    }

    companion object {

        @JvmStatic
        fun buildCacheFileName(
            key: String,
            options: FileExtension,
            temp: Boolean
        ): String {
            var extension = options.extension
            if (temp) extension = ".temp$extension"
            var query = key.replace("\\W+".toRegex(), "")
            val max = MAX_FILE_NAME_LENGTH - extension.length
            if (query.length > max) {
                // Too long for a file name: use the MD5 hex digest instead.
                try {
                    val hash = MessageDigest.getInstance("MD5").digest(query.toByteArray())
                    val string = StringBuilder()
                    for (b in hash) {
                        // The formatter prints a negative Byte as its unsigned hex, so each byte
                        // gives exactly two digits and the digest becomes 32 characters.
                        string.append(String.format("%02x", b))
                    }
                    query = string.toString()
                } catch (e: NoSuchAlgorithmException) {
                    // Without MD5, the cleaned key is cut to the longest length that still fits
                    // with the extension.
                    query = query.substring(0, max)
                }
            }
            return CACHE_PREFIX + query + extension
        }

        private const val CACHE_PREFIX = "lottie_cache_"
        private const val MAX_FILE_NAME_LENGTH = 242

        @JvmStatic
        fun ofCollectionInfo(
            rowCount: Int,
            columnCount: Int,
            selectionMode: Int
        ): MultiWrapper {
            // The CollectionInfo is created as non-hierarchical and kept with type 11.
            return MultiWrapper(
                AccessibilityNodeInfo.CollectionInfo.obtain(
                    rowCount,
                    columnCount,
                    false,
                    selectionMode
                ),
                11
            )
        }

        private fun createFromType(type: Int): Any? {
            return when (type) {
                // Reads the shared preferences in private mode 0 from the context returned by
                // x_2.a().
                24 -> x_2.a().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
                27 -> null
                else -> {
                    M.a_2().apply {
                        a = M.b_2.a
                        Rect()
                        Rect()
                    }

                }
            }
        }

        private fun Builder(
            action: String,
            parameters: Bundle
        ): Uri {
            // Actions found in this mapped list are sent to the fb.gg host under /dialog/<action>;
            // any other action uses the host from i_2.d() and a path prefixed by x_2.e().
            val dialogInfo = N_2.h(2).map {
                when (it) {
                    1 -> "context_choose"
                    2 -> "join_tournament"
                    else -> throw NullPointerException()
                }
            }
            // The dialogs listed above are served from the fb.gg host.
            return if (dialogInfo.contains(action)) {
                Y_2.b(
                    parameters,
                    String.format("%s", *arrayOf("fb.gg")),
                    "/dialog/$action"
                )
            } else {
                Y_2.b(
                    parameters,
                    com.facebook.internal.i_2.d(),
                    x_2.e() + "/dialog/" + action
                )
            }
        }
    }

    fun saveTimeSnapshot(timeSnapshot: b7.a_2) {
        // Holding the wrapper's lock keeps two saves from interleaving their writes; the three
        // values are written in separate edits, each applied asynchronously.
        synchronized(this) {
            ((target as y2.l_2).a as SharedPreferences)
                .edit()
                .putLong("com.lyft.kronos.cached_current_time", timeSnapshot.a)
                .apply()
            ((target as y2.l_2).a as SharedPreferences)
                .edit()
                .putLong("com.lyft.kronos.cached_elapsed_time", timeSnapshot.b)
                .apply()
            ((target as y2.l_2).a as SharedPreferences)
                .edit()
                .putLong("com.lyft.kronos.cached_offset", timeSnapshot.c)
                .apply()
        }
    }

    @Throws(IOException::class)
    fun writeCacheFile(key: String, stream: InputStream, extension: FileExtension): File {
        // This local target shadows the wrapper's property inside the method, while
        // getNetworkCacheDir still reads the property.
        val target =  File(
            getNetworkCacheDir(),
            buildCacheFileName(
                key, extension, true
            ))
        // use closes both streams even when copying throws, and the IOException then reaches the
        // caller.
        stream.use  { input ->
            val output = FileOutputStream(target)
            output.use  { fileOutputStream ->
                val buffer = ByteArray(1024)
                var read: Int
                // Copies in 1024-byte chunks until read returns -1.
                while (input.read(buffer).also { read = it } != -1) {
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.flush()
            }
        }
        return target
    }

    fun getNetworkCacheDir(): File {
        (target as S2.d_2).run {
            val cache = File( a.cacheDir,  "lottie_network_cache")
            // A plain file holding the directory's name is deleted first so mkdirs can create the
            // directory in its place.
            if (cache.isFile) {
                cache.delete()
            }
            if (!cache.exists()) {
                cache.mkdirs()
            }
            return cache
        }
    }
}
