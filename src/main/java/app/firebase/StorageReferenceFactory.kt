/*
 * Builds the Coil fetcher for StorageReference data. Each request gets a StorageImageFetcher that
 * holds its reference and options and shares the loader's disk cache.
 */
package app.firebase

import coil.ImageLoader
import coil.fetch.Fetcher
import coil.request.Options
import com.dradenex.coloring.crossstitch.StorageImageFetcher
import com.google.firebase.storage.StorageReference

class StorageReferenceFactory
    : Fetcher.Factory<StorageReference> {

    override fun create(
        data: StorageReference,
        options: Options,
        imageLoader: ImageLoader
    ): Fetcher {

        // The fetcher reads and fills the loader's disk cache.
        return StorageImageFetcher(data, options, imageLoader.diskCache)
    }
}
