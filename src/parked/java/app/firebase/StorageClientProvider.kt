package app.firebase

import A8.H_2
import C2.c_2
import C2.g_2
import C2.h_2
import C2.p_2
import K2.d_2
import android.content.Context
import com.google.firebase.storage.StorageReference
import y2.f_2

object StorageClientProvider {

    @JvmField
    var client: p_2? = null

    @JvmStatic
    fun getClient(context: Context): h_2 {
        // Fast path reads the field without taking the lock.
        client?.let { return it }

        return synchronized(this) {
            // Checked again under the lock so two racing callers never build two loaders.
            client?.let { return it }

            val builder = g_2(context)
            val firstGroup = ArrayList<Any?>()
            val secondGroup = ArrayList<Any?>()
            val encoders = ArrayList<Any?>()
            val factories = ArrayList<Any?>()
            val lastGroup = ArrayList<Any?>()
            encoders.add(Pair(StoragePathEncoder(), StorageReference::class.java))
            factories.add(Pair(StorageReferenceFactory(), StorageReference::class.java))
            // Only the path encoder and the reference factory are registered; the other groups stay empty.
            builder.e = c_2(
                f_2.w(firstGroup),
                f_2.w(secondGroup),
                f_2.w(encoders),
                f_2.w(factories),
                f_2.w(lastGroup)
            )

            val loader = builder.a()
            // The field is null here, so no previous loader is shut down.
            setClient(loader)
            loader
        }
    }

    @JvmStatic
    fun setClient(loader: p_2?) {
        // Passing null shuts down the current loader, and the next getClient builds a new one.
        val previous = client
        // Shut the previous loader down once before replacing it.
        if (previous != null && !previous.k_2.getAndSet(true)) {
            H_2.i(previous.f, null)
            previous.g.b()
            val memoryCache = previous.c.value as d_2?
            if (memoryCache != null) {
                memoryCache.a.d()
                memoryCache.b.d()
            }
        }
        client = loader
    }
}
