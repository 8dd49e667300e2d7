/*
 * Gathers static helpers that keep no state of their own. They cover JSON-only serializer checks,
 * Coil image loading that resolves Firebase Storage paths, stream copying and quiet closing, Hilt
 * component lookup, reflective emoji set reading, Bundle and DataStore reads, and RSA public key
 * parsing, fetching and signature checking. createFailure and throwIfFailure work as a pair: the
 * first wraps a Throwable in the standard library's internal Result.Failure, which the file-level
 * suppression makes reachable, and the second rethrows it. Subclasses of the abstract class supply
 * the two typeface callbacks.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.compat

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.system.ErrnoException
import android.system.Os
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import androidx.activity.result.IntentSenderRequest
import androidx.core.os.BundleCompat
import androidx.datastore.preferences.core.Preferences
import coil.Coil
import coil.request.ImageRequest
import com.facebook.FacebookSdk
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.ListenerHolders
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import java.io.Closeable
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONException
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import org.json.JSONObject

abstract class CompatUtils {

    abstract fun onTypefaceError(code: Int)

    abstract fun onTypefaceLoaded(typeface: Typeface, synchronous: Boolean)

    companion object {

        // Returns normally only for a JsonEncoder; any other encoder throws IllegalStateException
        // naming the encoder's class.
        @JvmStatic
        fun checkJsonEncoder(encoder: Encoder) {
            if ((encoder as? JsonEncoder) == null) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got "
                            + encoder::class
                )
            }
        }

        @JvmStatic
        fun asJsonDecoder(decoder: Decoder): JsonDecoder {
            val jsonDecoder = decoder as? JsonDecoder
            if (jsonDecoder == null) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got "
                            + decoder::class
                )
            }
            return jsonDecoder
        }

        /**
         * Loads [source] into [view]; "gs://" paths are resolved through Firebase Storage.
         */
        @JvmStatic
        fun loadImage(view: ImageView, source: String?) {
            // A null or empty source does nothing, so the view keeps whatever image it already
            // shows.
            if (source != null && source.length != 0) {
                if (source.startsWith("gs://", true)) {
                    val reference = Firebase.storage.reference.child(source.substring(5))
                    val builder = ImageRequest.Builder(view.context)
                    builder.data(reference)
                    builder.target(view)
                    builder.crossfade(true)
                    val request = builder.build()
                    Coil.imageLoader(view.context).enqueue(request)
                } else {
                    val loader = Coil.imageLoader(view.context)
                    val builder = ImageRequest.Builder(view.context)
                    builder.data(source)
                    builder.target(view)
                    builder.crossfade(true)
                    val request = builder.build()
                    loader.enqueue(request)
                }
            }
        }

        @JvmStatic
        fun checkElementsNotNull(count: Int, elements: Array<Any?>) {
            // Checks only the first count entries. A count of zero checks nothing, and a count
            // larger than the array throws ArrayIndexOutOfBoundsException before any null is
            // found.
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException("at index $index")
                }
            }
        }

        @JvmStatic
        fun closeFileDescriptor(fd: FileDescriptor) {
            // Close failures are logged with the ExifInterfaceUtils tag and never rethrown, so the
            // caller cannot tell whether the close succeeded.
            try {
                Os.close(fd)
            } catch (e: ErrnoException) {
                Log.e("ExifInterfaceUtils", "Error closing fd.", e)
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    // Unchecked exceptions still reach the caller. Checked ones, such as
                    // IOException, are dropped, and Errors are not caught at all.
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                    // checked exceptions on close are ignored
                }
            }
        }

        @JvmStatic
        fun toLongArray(value: Serializable?): LongArray? {
            // An IntArray is widened into a new LongArray; for example, [1, 2] becomes [1L, 2L]. A
            // LongArray comes back as the same instance, and null or any other type gives null.
            if (value is IntArray) {
                val result = LongArray(value.size)
                for (i in value.indices) {
                    result[i] = value[i].toLong()
                }
                return result
            }
            if (value is LongArray) {
                return value
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream) {
            val buffer = ByteArray(8192)
            // Reads until the stream reports -1. Neither stream is closed or flushed here; that
            // stays with the caller.
            while (true) {
                val read = input.read(buffer)
                if (read == -1) {
                    return
                }
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyBytes(input: InputStream, output: OutputStream, length: Int) {
            var remaining = length
            val buffer = ByteArray(8192)
            // Copies exactly length bytes in chunks of at most 8192. For length 20000, the chunks
            // are 8192, 8192 and 3616.
            while (remaining > 0) {
                val chunk = Math.min(remaining, 8192)
                val read = input.read(buffer, 0, chunk)
                // Any read returning fewer bytes than requested throws, even if more data would
                // follow. Bytes copied before the throw stay in output.
                if (read != chunk) {
                    throw IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.")
                }
                remaining -= read
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic
        fun createFailure(exception: Throwable): Any {
            return Result.Failure(exception)
        }

        @JvmStatic
        fun createListenerHolder(
            looper: Looper?,
            listener: Any?,
            type: String?
        ): ListenerHolder<Any> {
            // Each check throws NullPointerException with its own message. Listener is checked
            // first, then looper, then type, so the message names the first null found in that
            // order.
            Objects.requireNonNull(listener, "Listener must not be null")
            Objects.requireNonNull(looper, "Looper must not be null")
            Objects.requireNonNull(type, "Listener type must not be null")
            return ListenerHolders.createListenerHolder(listener!!, looper!!, type!!)
        }

        @JvmStatic
        fun areEqual(first: Int, second: Int): Boolean {
            return first == second
        }

        /**
         * Unwraps nested component managers until a component of [type] is reached.
         */
        @JvmStatic
        fun getComponent(holder: Any, type: Class<*>): Any? {
            // type.cast throws ClassCastException when the reached component is not an instance of
            // type.
            if (holder is GeneratedComponent) {
                return type.cast(holder)
            }
            if (holder !is GeneratedComponentManager<*>) {
                throw IllegalStateException(
                    "Given component holder " + holder.javaClass.toString()
                            + " does not implement " + GeneratedComponent::class.java.toString()
                            + " or " + GeneratedComponentManager::class.java.toString()
                )
            }
            // Recurses through each component manager until a component is reached.
            return getComponent(holder.generatedComponent()!!, type)
        }

        /**
         * Reads the platform emoji consistency set reflectively; empty if unavailable or malformed.
         */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            try {
                // Any Throwable is caught, including a missing class or method on platforms
                // without this API, so callers always get a set and never an exception.
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null)
                if (result == null) {
                    return Collections.emptySet<Any>()
                }
                val set = result as Set<*>
                // A single element that is not an IntArray makes the whole result empty rather
                // than partly filtered.
                for (item in set) {
                    if (item !is IntArray) {
                        return Collections.emptySet<Any>()
                    }
                }
                return set
            } catch (e: Throwable) {
                return Collections.emptySet<Any>()
            }
        }

        @JvmStatic
        fun nullable(serializer: KSerializer<Any>): KSerializer<Any?> {
            // Returns the serializer unchanged when its descriptor is nullable already.
            @Suppress("UNCHECKED_CAST")
            return if (!serializer.descriptor.isNullable) serializer.nullable else serializer as KSerializer<Any?>
        }

        @JvmStatic
        fun getValue(preferences: Preferences, key: Preferences.Key<*>): Any? {
            // Returns null both when the key is absent and when the map holds no entry of that
            // key.
            return preferences.asMap()[key]
        }

        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String?): Any? {
            // From API 34 the typed BundleCompat read is used. Older levels read the untyped
            // parcelable and return null when it is not an IntentSenderRequest. The expected type
            // is fixed to IntentSenderRequest whatever the caller stores.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return BundleCompat.getParcelable(bundle, key, IntentSenderRequest::class.java)
            }
            val type = IntentSenderRequest::class.java
            val parcelable: Parcelable? = bundle.getParcelable(key)
            return if (!type.isInstance(parcelable)) null else parcelable
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun parsePublicKey(pubKeyString: String): PublicKey {
            // Removes newlines and the PEM header and footer lines so that only the Base64 body is
            // decoded. The decoded bytes must be an X.509 SubjectPublicKeyInfo for an RSA key, or
            // generatePublic throws InvalidKeySpecException.
            val decoded = Base64.decode(
                pubKeyString.replace("\n", "")
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", ""),
                Base64.DEFAULT
            )
            val x509publicKey = X509EncodedKeySpec(decoded)
            val kf = KeyFactory.getInstance("RSA")
            return kf.generatePublic(x509publicKey)
        }

        /**
         * Looks up the key for [kid] on a background executor, waiting at most five seconds.
         */
        @JvmStatic
        @Throws(InterruptedException::class, MalformedURLException::class)
        fun fetchPublicKey(kid: String): String? {
            val host = "www." + FacebookSdk.getFacebookDomain()
            val url = URL("https", host, "/.well-known/oauth/openid/keys/")
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val result = Ref.ObjectRef<String?>()
            val done = Ref.BooleanRef()
            // The request runs on the SDK executor while this thread waits on the condition. The
            // finally block sets done and signals even after an IOException or JSONException, so
            // the waiter is released on failure too.
            FacebookSdk.getExecutor().execute {
                try {
                    val connection = url.openConnection() as HttpURLConnection
                    try {
                        // The response body is parsed as one JSON object, and the entry under kid
                        // is read from it.
                        result.element = JSONObject(connection.inputStream.bufferedReader().readText()).optString(kid)
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: IOException) {
                    // result stays null
                } catch (e: JSONException) {
                    // result stays null
                } finally {
                    lock.lock()
                    try {
                        done.element = true
                        condition.signal()
                    } finally {
                        lock.unlock()
                    }
                }
            }
            lock.lock()
            try {
                // Checking done under the lock covers a worker that finished before this thread
                // locked, which would otherwise leave await waiting for a signal already sent.
                // After 5000 ms without a signal, whatever result holds at that moment is
                // returned, and that can be null.
                if (!done.element) {
                    condition.await(5000L, TimeUnit.MILLISECONDS)
                }
            } finally {
                lock.unlock()
            }
            return result.element
        }

        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            if (context == null) {
                return null
            }
            if (context is Activity) {
                return context
            }
            if (context is ContextWrapper) {
                return findActivity(context.baseContext)
            }
            return null
        }

        @JvmStatic
        fun hasPrefix(data: ByteArray, prefix: ByteArray?): Boolean {
            // A null prefix gives false, while an empty prefix gives true. For data [1, 2, 3], the
            // prefix [1, 2] gives true and [2] gives false.
            if (prefix == null) {
                return false
            }
            if (data.size < prefix.size) {
                return false
            }
            for (i in prefix.indices) {
                if (data[i] != prefix[i]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun throwIfFailure(value: Any?) {
            // Only values built by createFailure trigger a throw; any other value, null included,
            // returns silently.
            if (value is Result.Failure) {
                throw value.exception
            }
        }

        @JvmStatic
        fun verifySignature(key: PublicKey?, data: String, signature: String): Boolean {
            try {
                // The data is hashed as UTF-8 and the signature is decoded as URL-safe Base64. Any
                // exception, such as a null key, an unsupported algorithm or bad Base64, yields
                // false instead of propagating.
                val verifier = Signature.getInstance("SHA256withRSA")
                verifier.initVerify(key)
                verifier.update(data.toByteArray(Charsets.UTF_8))
                val decoded = Base64.decode(signature, Base64.URL_SAFE)
                return verifier.verify(decoded)
            } catch (e: Exception) {
                return false
            }
        }
    }
}
