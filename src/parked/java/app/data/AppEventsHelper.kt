/*
 * Collects unrelated helpers in one class that implements several single-method interfaces, and
 * only r() reads `kind`. The companion's static functions pass app events through the Facebook
 * SDK's processing steps, build event parameter bundles, read the install referrer, schedule a
 * repeating task and create view-model providers and buffered objects. The instance methods
 * include a JSON profile callback and a text encoder. In that encoder, f() reads characters from
 * an S6.d_2 context, encodeChar turns each one into small values in a buffer, writeNextTriplet
 * packs every three values into two chars, and handleEndOfData writes whatever remains.
 */
package app.data

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.Profile
import com.facebook.internal.FeatureManager
import com.facebook.internal.Logger
import com.facebook.internal.X_2

import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * `kind` is read only by r(); every other method ignores it.
 */
class AppEventsHelper(val kind: Int) : D6.p_2<Any>, K4.a_2, e8.i_2, S6.c_2, u1.b_2, X_2 {

    companion object {
        @JvmField
        var instance: AppEventsHelper? = null

        /**
         * Each guarded step catches its own Throwable and hands it to m4.a_2.a, so a failure in
         * one step does not stop the later ones.
         */
        @JvmStatic
        fun processEvent(event: com.facebook.appevents.e_2, accessTokenAppId: com.facebook.appevents.b_2) {
            if (!m4.a_2.b(com.facebook.appevents.i_2::class.java)) {
                try {
                    com.facebook.appevents.i_2.b.execute(E0.l_2(12, accessTokenAppId, event))
                } catch (e: Throwable) {
                    m4.a_2.a(com.facebook.appevents.i_2::class.java, e)
                }
            }
            val postInstallProcessing =
                FeatureManager.isEnabled(FeatureManager.Feature.OnDevicePostInstallEventProcessing)
            val contextName = event.e
            val isImplicitlyLogged = event.c
            // Forwarding needs both the feature flag and e4.a_2.a(). Explicitly logged events are
            // always forwarded, while implicitly logged ones are forwarded only when event.e is
            // contained in e4.a_2.b.
            if (postInstallProcessing && e4.a_2.a()) {
                val applicationId = accessTokenAppId.a
                if (!m4.a_2.b(e4.a_2::class.java)) {
                    try {
                        val processingManager = e4.a_2.a
                        if (!m4.a_2.b(processingManager)) {
                            run {
                                val isAllowed = if (isImplicitlyLogged) {
                                    try {
                                        e4.a_2.b.contains(contextName)
                                    } catch (e: Throwable) {
                                        m4.a_2.a(processingManager, e)
                                        // If the membership check throws, return@run leaves the
                                        // run block, so the event is not forwarded but processing
                                        // continues with the next feature.
                                        return@run
                                    }
                                } else {
                                    false
                                }
                                if (!isImplicitlyLogged || isAllowed) {
                                    FacebookSdk.getExecutor().execute(X3.a_2(applicationId, event, 1))
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        m4.a_2.a(e4.a_2::class.java, e)
                    }
                }
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.GPSARATriggers)) {
                X3.c_2.a.d(accessTokenAppId.a, event)
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.GPSPACAProcessing)) {
                val pacaManager = Y3.b_2.a
                val applicationId = accessTokenAppId.a
                if (!m4.a_2.b(pacaManager)) {
                    try {
                        // Y3.b_2.a() runs whenever Y3.b_2.d is false, before Y3.b_2.c decides
                        // whether pacaManager.b is called at all.
                        if (!Y3.b_2.d) {
                            Y3.b_2.a()
                        }
                        if (Y3.b_2.c) {
                            var eventName: String? = null
                            // getString throws JSONException when _eventName is absent. That is
                            // only logged, eventName stays null, and null is still passed to
                            // pacaManager.b.
                            try {
                                val eventJson = event.a
                                if (eventJson != null) {
                                    eventName = eventJson.getString("_eventName")
                                }
                            } catch (e: JSONException) {
                                Log.w(Y3.b_2.b, "Failed to get event name from event.")
                            }
                            pacaManager.b(applicationId, eventName)
                        }
                    } catch (e: Throwable) {
                        m4.a_2.a(pacaManager, e)
                    }
                }
            }

            // Only explicitly logged events reach this check. The first fb_mobile_activate_app
            // event sets k.g, and any other explicit event seen before that logs a warning. Once
            // k.g is true, nothing happens here.
            if (!isImplicitlyLogged) {
                var isAppLaunchActivated = false
                if (!m4.a_2.b(com.facebook.appevents.k::class.java)) {
                    try {
                        isAppLaunchActivated = com.facebook.appevents.k.g
                    } catch (e: Throwable) {
                        m4.a_2.a(com.facebook.appevents.k::class.java, e)
                    }
                }
                if (!isAppLaunchActivated) {
                    if (contextName == "fb_mobile_activate_app") {
                        if (!m4.a_2.b(com.facebook.appevents.k::class.java)) {
                            try {
                                com.facebook.appevents.k.g = true
                            } catch (e: Throwable) {
                                m4.a_2.a(com.facebook.appevents.k::class.java, e)
                            }
                        }
                    } else {
                        Logger.log(
                            LoggingBehavior.APP_EVENTS,
                            "AppEvents",
                            "Warning: Please call AppEventsLogger.activateApp(...)" +
                                    "from the long-lived activity's onResume() method" +
                                    "before logging other app events."
                        )
                    }
                }
            }
        }

        /**
         * Each d4.e_2.d call returns a (Bundle, n_2) pair that becomes the input of the next, so
         * parameters accumulate in order: the implicit-purchase flag, then optionally the
         * content-id pair, then the autolog flag.
         */
        @JvmStatic
        fun buildAutoLogParams(
            bundle: Bundle?,
            operationalData: com.facebook.appevents.n_2?,
            isImplicit: Boolean
        ): Pair<Bundle?, com.facebook.appevents.n_2?> {
            // Flags are written as the strings "1" or "0", not as booleans.
            val autoLoggingEnabledStr = if (c4.j_2.c()) "1" else "0"
            var eventParameters =
                d4.e_2.d(
                    "is_implicit_purchase_logging_enabled",
                    autoLoggingEnabledStr,
                    bundle,
                    operationalData
                )
            val productId = d4.e_2.r("fb_iap_product_id", bundle, operationalData) as? String

            // manually logged purchases without a content id get the product id
            if (!isImplicit && bundle?.getString("fb_content_id") == null && productId != null) {
                // For a manual purchase with product "p1" and no fb_content_id in the bundle,
                // fb_content_id becomes "p1" and android_dynamic_ads_content_id becomes
                // "client_manual". Implicit events never take this path.
                val withContentId = d4.e_2.d("fb_content_id", productId, bundle, operationalData)
                eventParameters = d4.e_2.d(
                    "android_dynamic_ads_content_id",
                    "client_manual",
                    withContentId.first,
                    withContentId.second
                )
            }

            val (autoLogParameters, autoLogData) = d4.e_2.d(
                "is_autolog_app_events_enabled",
                if (com.facebook.N_2.c()) "1" else "0",
                eventParameters.first,
                eventParameters.second
            )
            return Pair(autoLogParameters, autoLogData)
        }

        /**
         * Clamps the requested size to the range 4096..1048576 before creating R7.t_2, so 100
         * gives 4096 and 2000000 gives 1048576.
         */
        @JvmStatic
        fun createWithBufferSize(size: Int): R7.t_2 {
            val bufferSize = Math.min(1048576, Math.max(4096, size))
            return R7.t_2(d9.h_2(), bufferSize)
        }

        /**
         * Uses the owner's default creation extras when the owner provides them, and otherwise
         * CreationExtras.Empty.
         */
        @JvmStatic
        fun createViewModelProvider(
            owner: ViewModelStoreOwner,
            factory: ViewModelProvider.Factory
        ): ViewModelProvider {
            val defaultViewModelCreationExtras: CreationExtras =
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            return ViewModelProvider(owner.viewModelStore, factory, defaultViewModelCreationExtras)
        }

        /**
         * Returns 1 while the m4.a_2.b guard for k is false and 0 otherwise, evaluated while
         * holding the lock object from k.c().
         */
        @JvmStatic
        fun checkActivated(): Int {
            synchronized(com.facebook.appevents.k.c()) {
                return if (!m4.a_2.b(com.facebook.appevents.k::class.java)) 1 else 0
            }
        }

        /**
         * The referrer client is started only while is_referrer_updated is false, and any
         * exception from starting it is ignored. The result is then read from preferences and is
         * null when install_referrer has not been stored.
         */
        @JvmStatic
        fun getInstallReferrer(): String? {
            val sharePrefKey = "com.facebook.sdk.appEventPreferences"
            val isReferrerUpdatedKey = "is_referrer_updated"
            val referrerKey = "install_referrer"

            val callback = a6.f_2(28)
            val sharePref =
                FacebookSdk.getApplicationContext().getSharedPreferences(sharePrefKey, Context.MODE_PRIVATE)
            if (!sharePref.getBoolean(isReferrerUpdatedKey, false)) {
                val context = FacebookSdk.getApplicationContext()
                val referrerClient = i3.a_2(context)
                val stateListener = b3.c_2(referrerClient, callback)
                try {
                    referrerClient.c(stateListener)
                } catch (_: Exception) {
                }
            }

            return FacebookSdk.getApplicationContext().getSharedPreferences(sharePrefKey, Context.MODE_PRIVATE)
                .getString(referrerKey, null)
        }

        /**
         * When k.b() is already non-null, the call returns without scheduling anything. Otherwise
         * a one-thread executor is stored in k.d under the lock. Scheduling happens after the lock
         * is released, and checkNotNull throws IllegalStateException if k.b() is still null. The
         * task H4.a_2(9) runs at once and then every 86400 seconds, which is every 24 hours.
         */
        @JvmStatic
        fun scheduleDailyTask() {
            synchronized(com.facebook.appevents.k.c()) {
                if (com.facebook.appevents.k.b() != null) {
                    return
                }
                val executor = ScheduledThreadPoolExecutor(1)
                if (!m4.a_2.b(com.facebook.appevents.k::class.java)) {
                    try {
                        com.facebook.appevents.k.d = executor
                    } catch (e: Throwable) {
                        m4.a_2.a(com.facebook.appevents.k::class.java, e)
                    }
                }
            }
            val task = H4.a_2(9)
            checkNotNull(com.facebook.appevents.k.b()).scheduleAtFixedRate(
                task,
                0L,
                86400L,
                TimeUnit.SECONDS
            )
        }

        // Packs the first three buffered values into two codewords
        @JvmStatic
        fun writeNextTriplet(context: S6.d_2, buffer: StringBuilder) {
            // The first value is weighted 1600, the second 40 and the third 1, plus 1. Values 14,
            // 15, 16 give 22400 + 600 + 16 + 1 = 23017, written as the chars 89 and 233, since
            // 23017 = 89 * 256 + 233. The buffer must hold at least three values, or indexing
            // throws.
            val first = buffer[0]
            val packed = buffer[1].code * 40 + first.code * 1600 + buffer[2].code + 1
            val high = Char(packed / 256)
            val low = Char(packed % 256)
            val codewords = String(charArrayOf(high, low))
            context.c.append(codewords)
            // Removing the three packed values lets callers loop while three or more remain.
            buffer.delete(0, 3)
        }
    }

    /**
     * Only logs when userInfo is null. optString("profile_picture", null) yields null when the key
     * is missing, so no Uri is parsed for it then.
     */
    override fun a(userInfo: JSONObject?) {
        val id: String? = userInfo?.optString("id")
        if (userInfo == null || id == null) {
            Log.w("K", "No user ID returned on Me request")
            return
        }
        val link = userInfo.optString("link")
        val profilePicture = userInfo.optString("profile_picture", null)
        val profile = Profile(
            id,
            userInfo.optString("first_name"),
            userInfo.optString("middle_name"),
            userInfo.optString("last_name"),
            userInfo.optString("name"),
            if (link != null) Uri.parse(link) else null,
            if (profilePicture != null) Uri.parse(profilePicture) else null
        )
        com.facebook.k.f.u().a(profile, true)
    }

    /**
     * Returns wall-clock milliseconds, so the value can jump when the device clock is changed.
     */
    override fun d(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Each loop pass reads one character, increments context.d, appends the character's values to
     * the buffer and passes a codeword count to context.c(...). The pass then either steps back at
     * the end of input, continues mid-triplet, or checks the mode at a triplet boundary.
     */
    override fun f(context: S6.d_2) {
        val buffer = StringBuilder()
        while (context.b()) {
            val current = context.a()
            context.d++
            var lastCharSize = encodeChar(current, buffer)
            // Each complete triplet counts as two codewords. For example, 7 buffered values with a
            // context.c length of 10 give 2 triplets, so 10 + 4 = 14.
            val unwritten = buffer.length / 3 shl 1
            val curCodewordCount = context.c.length + unwritten
            context.c(curCodewordCount)
            val available = context.f.b - curCodewordCount
            // When context.b() turns false, the buffer may end mid-triplet. The values of the last
            // character are then removed and context.d is decremented, after which the loop stops.
            if (!context.b()) {
                // Step back over characters that do not fit the remaining space
                val removed = StringBuilder()
                // available < 2 || available > 2 is the same as available != 2, so two leftover
                // values with exactly two codewords free are kept.
                if (buffer.length % 3 == 2 && (available < 2 || available > 2)) {
                    val length = buffer.length
                    buffer.delete(length - lastCharSize, length)
                    context.d--
                    lastCharSize = encodeChar(context.a(), removed)
                    context.f = null
                }
                // With one leftover value, characters keep being stepped back while the last one
                // took more than three values, or took three or fewer with available not equal to
                // 1.
                while (buffer.length % 3 == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
                    val length = buffer.length
                    buffer.delete(length - lastCharSize, length)
                    context.d--
                    lastCharSize = encodeChar(context.a(), removed)
                    context.f = null
                }
                break
            }
            // The mode is rechecked only at triplet boundaries, where the buffer length is a
            // multiple of 3.
            if (buffer.length % 3 != 0) {
                continue
            }
            val position = context.d
            val mode = getEncodingMode()
            // When g_2.r at the current position returns anything other than 1, context.e is set
            // to 0 and encoding stops here.
            if (com.facebook.appevents.g_2.r(context.a, position, mode) != getEncodingMode()) {
                context.e = 0
                break
            }
        }
        // Runs however the loop ends, so leftover buffer values are always handled.
        handleEndOfData(context, buffer)
    }

    override fun g(error: com.facebook.r_2?) {
        Log.e("K", "Got unexpected exception: $error")
    }

    /**
     * Ignores both arguments and always returns 1.0f.
     */
    fun getFactor(first: Float, second: Float): Float {
        return 1.0f
    }

    /**
     * Returns how many values were appended. Space (3), digits (4..13, since '0' is 48 - 44) and
     * capitals (14..39) take 1 value. Other ASCII takes 2: a set number 0, 1 or 2 followed by an
     * offset. Characters above 127 get 1, 30 plus the encoding of c - 128, so 233 becomes 105 and
     * yields 1, 30, 2, 9, returning 4.
     */
    fun encodeChar(c: Char, sb: StringBuilder): Int {
        if (c == ' ') {
            sb.append('\u0003')
            return 1
        }
        if (c >= '0' && c <= '9') {
            sb.append(c - 44)
            return 1
        }
        if (c >= 'A' && c <= 'Z') {
            sb.append(c - 51)
            return 1
        }
        // Control characters keep their own code after the 0, so tab (9) gives 0, 9.
        if (c < ' ') {
            sb.append('\u0000')
            sb.append(c)
            return 2
        }
        if (c >= '!' && c <= '/') {
            sb.append('\u0001')
            sb.append(c - 33)
            return 2
        }
        if (c >= ':' && c <= '@') {
            sb.append('\u0001')
            sb.append(c - 43)
            return 2
        }
        if (c >= '[' && c <= '_') {
            sb.append('\u0001')
            sb.append(c - 69)
            return 2
        }
        if (c >= '`' && c <= '\u007f') {
            sb.append('\u0002')
            sb.append(c - 96)
            return 2
        }
        sb.append("\u0001\u001e")
        return encodeChar(c - 128, sb) + 2
    }

    /**
     * Always returns 1, the value that f() compares g_2.r against.
     */
    fun getEncodingMode(): Int {
        return 1
    }

    /**
     * An unlocked read returns an existing com.facebook.f_2.g directly. Otherwise the field is
     * re-read inside synchronized on this class and created and stored only if still null.
     */
    fun getSharedInstance(): com.facebook.f_2 {
        val current = com.facebook.f_2.g
        if (current == null) {
            synchronized(AppEventsHelper::class.java) {
                var created = com.facebook.f_2.g
                if (created == null) {
                    val broadcastManager = y1.b_2.a(FacebookSdk.getApplicationContext())
                    val tokenCache = b3.c_2(20)
                    created = com.facebook.f_2(broadcastManager, tokenCache)
                    com.facebook.f_2.g = created
                }
                return created
            }
        }
        return current
    }

    /**
     * The branch is chosen by leftover values (rest) and free space. Two leftovers are padded to a
     * full triplet. One leftover with exactly one codeword free is left unwritten. No leftovers
     * writes every triplet. One leftover with any other free space throws IllegalStateException.
     */
    fun handleEndOfData(context: S6.d_2, buffer: StringBuilder) {
        val unwritten = buffer.length / 3 shl 1
        val rest = buffer.length % 3
        val curCodewordCount = context.c.length + unwritten
        context.c(curCodewordCount)
        val available = context.f.b - curCodewordCount
        if (rest == 2) {
            // Padding example: values 5, 6 become 5, 6, 0, packed as 1600 * 5 + 40 * 6 + 0 + 1 =
            // 8241.
            buffer.append('\u0000')
            while (buffer.length >= 3) {
                writeNextTriplet(context, buffer)
            }
            // The char 254 is passed to context.d(...) only while context.b() is true.
            if (context.b()) {
                context.d('\u00fe')
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length >= 3) {
                writeNextTriplet(context, buffer)
            }
            if (context.b()) {
                context.d('\u00fe')
            }
            // The single leftover value is not written by the loop above, and context.d is
            // decremented once for it.
            context.d--
        } else {
            if (rest != 0) {
                throw IllegalStateException("Unexpected case. Please report!")
            }
            while (buffer.length >= 3) {
                writeNextTriplet(context, buffer)
            }
            // With no leftovers, 254 is also written whenever free space remains, even if
            // context.b() is false.
            if (available > 0 || context.b()) {
                context.d('\u00fe')
            }
        }
        // context.e is reset to 0 in every branch except the one that throws.
        context.e = 0
    }

    /**
     * Builds a new object on each call: kind 2 gives an ArrayDeque, kind 3 a ConcurrentHashMap,
     * and any other kind a D6.o_2 built with true.
     */
    override fun r(): Any {
        return when (kind) {
            2 -> ArrayDeque<Any>()
            3 -> ConcurrentHashMap<Any, Any>()
            else -> D6.o_2<Any, Any>(true)
        }
    }
}
