/*
 * Declares the same operations as BitmapCache, except that each insertion also passes an explicit
 * size for the entry.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Map;

public interface SizedBitmapCache {
    boolean contains(CacheKey key);

    void clear();

    CacheValue getEntry(CacheKey key);

    void putWithSize(CacheKey key, Bitmap bitmap, Map metadata, int size);

    void trimToSize(int size);
}
