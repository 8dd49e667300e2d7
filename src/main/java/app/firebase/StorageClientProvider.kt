package app.firebase

import android.content.Context
import coil.ImageLoader
import com.google.firebase.storage.StorageReference

object StorageClientProvider {

    @JvmField
    var client: ImageLoader? = null

    @JvmStatic
    fun imageLoader(context: Context): ImageLoader {
        // Fast path reads the field without taking the lock.
        client?.let { return it }

        return synchronized(this) {
            // Checked again under the lock so two racing callers never build two loaders.
            client?.let { return it }

            // Only the path encoder and the reference factory are registered.
            val loader = ImageLoader.Builder(context)
                .components {
                    add(StoragePathEncoder(), StorageReference::class.java)
                    add(StorageReferenceFactory(), StorageReference::class.java)
                }
                .build()
            // The field is null here, so no previous loader is shut down.
            register(loader)
            loader
        }
    }

    @JvmStatic
    fun register(loader: ImageLoader?) {
        // Passing null shuts down the current loader, and the next imageLoader call builds a new one.
        // Shut the previous loader down once before replacing it.
        client?.shutdown()
        client = loader
    }
}
