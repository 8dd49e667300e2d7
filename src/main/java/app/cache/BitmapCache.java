/*
 * Declares a CacheKey-indexed cache of bitmaps with metadata, supporting lookup, clearing and
 * trimming.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapCache {
    boolean contains(CacheKey key);

    void clear();

    CacheValue getEntry(CacheKey key);

    void put(CacheKey key, Bitmap bitmap, Map metadata);

    void trimToSize(int size);
}
