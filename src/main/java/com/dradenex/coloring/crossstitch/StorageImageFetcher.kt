/*
 * Coil fetcher that loads an image from Firebase Storage and serves it from Coil's disk cache when
 * an entry exists. On a miss it downloads the whole object into memory, writes one copy into the
 * cache and returns another copy to Coil. The lookup and the write use the same key, the SHA-256
 * hex of the storage path, so a later fetch of that path is served from disk.
 */
package com.dradenex.coloring.crossstitch

import coil.decode.DataSource
import coil.decode.ImageSource
import coil.disk.DiskCache
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.tasks.await
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.source
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

internal class StorageImageFetcher(
    val storageRef: StorageReference,
    val options: Options,
    val diskCache: DiskCache?
) : Fetcher {
    override suspend fun fetch(): FetchResult {
        // Disk cache entries are keyed by the SHA-256 hex of the storage path.
        val snapshot = if (diskCache != null) {
            diskCache.openSnapshot(storageRef.path.encodeUtf8().sha256().hex())
        } else {
            null
        }
        if (snapshot != null) {
            // The snapshot is passed as the ImageSource's closeable, so it stays open until Coil
            // closes the source.
            return SourceResult(
                ImageSource(snapshot.data, diskCache!!.fileSystem, storageRef.path, snapshot),
                "application/jpg",
                DataSource.DISK
            )
        } else {
            val downloadTask = storageRef.stream
            // await suspends until the stream task completes and rethrows its failure, and the
            // whole object is then buffered in memory.
            val asByteArray = downloadTask.await()
            val baos = ByteArrayOutputStream()
            asByteArray.stream.use { input ->
                baos.use { output ->
                    input.copyTo(output)
                }
            }
            // There are two separate streams over copies of the same bytes, so writing the cache
            // copy does not consume the stream returned to Coil.
            val networkStream = ByteArrayInputStream(baos.toByteArray())
            val cacheStream = ByteArrayInputStream(baos.toByteArray())
            val editor = if (diskCache != null) {
                diskCache.openEditor(storageRef.path.encodeUtf8().sha256().hex())
            } else {
                null
            }
            // A null editor skips caching, and the downloaded image is still returned.
            if (editor != null) {
                try {
                    diskCache?.fileSystem?.write(editor.data) {
                        writeAll(cacheStream.source())
                    }
                    editor.commit()
                } catch (e: Exception) {
                    // A failed cache write aborts the edit and is rethrown, so the fetch fails
                    // even though the bytes were downloaded.
                    editor.abort()
                    throw e
                }
            }
            return SourceResult(
                ImageSource(networkStream.source().buffer(), options.context),
                "application/jpg",
                DataSource.NETWORK
            )
        }
    }
}
