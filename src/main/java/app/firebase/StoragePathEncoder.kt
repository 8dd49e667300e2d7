package app.firebase

import coil.key.Keyer
import coil.request.Options
import com.google.firebase.storage.StorageReference

class StoragePathEncoder
    : Keyer<StorageReference> {
    override fun key(
        data: StorageReference,
        options: Options
    ): String {

        // References with the same path give the same string.
        return data.path
    }
}
