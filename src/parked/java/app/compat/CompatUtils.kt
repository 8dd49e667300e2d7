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
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import java.io.Closeable
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

abstract class CompatUtils {

    abstract fun onTypefaceError(code: Int)

    abstract fun onTypefaceLoaded(typeface: Typeface, synchronous: Boolean)

    companion object {

        @JvmStatic
        fun checkJsonEncoder(encoder: O8.d_2) {
            if ((encoder as? R8.r_2) == null) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got "
                            + encoder::class
                )
            }
        }

        @JvmStatic
        fun asJsonDecoder(decoder: O8.c_2): R8.q_2 {
            val jsonDecoder = decoder as? R8.q_2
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
            // A null or empty source leaves the view untouched.
            if (source != null && source.length != 0) {
                if (source.startsWith("gs://", true)) {
                    val reference = Firebase.storage.reference.child(source.substring(5))
                    val builder = M2.h_2(view.context)
                    builder.c = reference
                    builder.d(view)
                    builder.b(true)
                    val request = builder.a()
                    (N7.a_2.a(view.context) as C2.p_2).b(request)
                } else {
                    val loader = C2.a_2.a(view.context)
                    val builder = M2.h_2(view.context)
                    builder.c = source
                    builder.d(view)
                    builder.b(true)
                    val request = builder.a()
                    (loader as C2.p_2).b(request)
                }
            }
        }

        @JvmStatic
        fun checkElementsNotNull(count: Int, elements: Array<Any?>) {
            // Only the first count entries are checked; a count larger than elements.size throws
            // ArrayIndexOutOfBoundsException.
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException(d3.a_2.h(index, "at index "))
                }
            }
        }

        @JvmStatic
        fun closeFileDescriptor(fd: FileDescriptor) {
            try {
                Os.close(fd)
            } catch (e: ErrnoException) {
                // Close failures are logged, never thrown.
                Log.e("ExifInterfaceUtils", "Error closing fd.", e)
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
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
            // An IntArray is widened into a new LongArray, e.g. [1, -2] becomes [1L, -2L]; a
            // LongArray is returned as the same instance; null or any other type gives null.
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
            while (true) {
                val read = input.read(buffer)
                // Only -1 ends the copy; neither stream is closed here.
                if (read == -1) {
                    return
                }
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyBytes(input: o1.b_2, output: o1.c_2, length: Int) {
            var remaining = length
            val buffer = ByteArray(8192)
            while (remaining > 0) {
                val chunk = Math.min(remaining, 8192)
                val read = input.read(buffer, 0, chunk)
                // A short read is treated as failure, not retried. E.g. length 10000 reads 8192
                // and then 1808; zero or negative length copies nothing.
                if (read != chunk) {
                    throw IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.")
                }
                remaining -= read
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic
        fun createFailure(exception: Throwable): a8.k {
            return a8.k(exception)
        }

        @JvmStatic
        fun createListenerHolder(
            looper: Looper?,
            listener: Any?,
            type: String?
        ): com.google.android.gms.common.api.internal.q_2 {
            // All three arguments are checked before construction, and a null listener is reported
            // before a null looper or type.
            com.google.android.gms.common.internal.K_2.i(listener, "Listener must not be null")
            com.google.android.gms.common.internal.K_2.i(looper, "Looper must not be null")
            com.google.android.gms.common.internal.K_2.i(type, "Listener type must not be null")
            return com.google.android.gms.common.api.internal.q_2(looper, listener, type)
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
            if (holder is L7.a_2) {
                // Throws ClassCastException if the holder is not an instance of type.
                return type.cast(holder)
            }
            if (holder !is L7.b_2) {
                throw IllegalStateException(
                    "Given component holder " + holder.javaClass.toString()
                            + " does not implement " + L7.a_2::class.java.toString()
                            + " or " + L7.b_2::class.java.toString()
                )
            }
            // Recurses through each L7.b_2 until an L7.a_2 is reached.
            return getComponent(holder.b(), type)
        }

        /**
         * Reads the platform emoji consistency set reflectively; empty if unavailable or malformed.
         */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            try {
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null)
                if (result == null) {
                    return Collections.emptySet<Any>()
                }
                val set = result as Set<*>
                for (item in set) {
                    // One element that is not an IntArray discards the whole set, not just that
                    // element.
                    if (item !is IntArray) {
                        return Collections.emptySet<Any>()
                    }
                }
                return set
            } catch (e: Throwable) {
                // Throwable is caught so that errors from a missing class or method also fall back
                // to the empty set.
                return Collections.emptySet<Any>()
            }
        }

        @JvmStatic
        fun nullable(serializer: L8.a_2): L8.a_2 {
            // Returns the serializer unchanged when descriptor.c() is true.
            return if (!serializer.descriptor.c()) P8.K_2(serializer) else serializer
        }

        @JvmStatic
        fun getValue(preferences: c0.f_2, key: c0.p_2): Any? {
            return preferences.a.get(key)
        }

        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String?): Any? {
            if (Build.VERSION.SDK_INT >= 34) {
                return J0.a_2.a(bundle, key)
            }
            // Below API 34 the untyped lookup is filtered by an instance check, so a value of
            // another type gives null instead of a ClassCastException.
            val type = g.a_2::class.java
            val parcelable: Parcelable? = bundle.getParcelable(key)
            return if (!type.isInstance(parcelable)) null else parcelable
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun parsePublicKey(pubKeyString: String): PublicKey {
            // The PEM header, footer and newlines are removed first; the remainder must be an
            // X.509 RSA public key.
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
            val host = "www." + com.facebook.x_2.r
            val url = URL("https", host, "/.well-known/oauth/openid/keys/")
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val result = Ref.ObjectRef<String?>()
            com.facebook.x_2.d().execute(
                com.google.firebase.firestore.core.c_2(url, result, kid, lock, condition, 1)
            )
            lock.lock()
            try {
                // A timeout does not throw: the wait simply ends and the method returns whatever
                // the task has stored by then, null if nothing.
                condition.await(5000L, TimeUnit.MILLISECONDS)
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
            // A null prefix never matches; an empty prefix always does.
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
        fun throwOnFailure(value: Any?) {
            // A failure wrapper's stored exception is rethrown; any other value passes through.
            if (value is a8.k) {
                throw value.a
            }
        }

        @JvmStatic
        fun verifySignature(key: PublicKey?, data: String, signature: String): Boolean {
            try {
                val verifier = Signature.getInstance("SHA256withRSA")
                verifier.initVerify(key)
                verifier.update(data.toByteArray(x8.a_2.a))
                // The signature is URL-safe Base64; a bad encoding, null key or any other
                // exception yields false.
                val decoded = Base64.decode(signature, Base64.URL_SAFE)
                return verifier.verify(decoded)
            } catch (e: Exception) {
                return false
            }
        }
    }
}
