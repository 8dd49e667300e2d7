package app.firebase

import I2.b_2
import M2.m_2
import com.google.firebase.storage.StorageReference

class StoragePathEncoder
    : b_2 {
    override fun a(
        data: Any,
        options: m_2?
    ): String {

        // References with the same path give the same string; other data types throw
        // ClassCastException.
        return (data as StorageReference).path
    }
}
