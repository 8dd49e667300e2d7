package app.firebase

import C2.p_2
import G2.c_2
import G2.f_2
import G2.g_2
import M2.m_2
import com.google.firebase.storage.StorageReference

class StorageReferenceFactory
    : f_2 {

    override fun a(
        data: Any?,
        options: m_2,
        imageLoader: p_2?
    ): g_2 {

        // Data must be a StorageReference or null; any other type throws ClassCastException.
        return c_2(data as StorageReference?, options)
    }
}
