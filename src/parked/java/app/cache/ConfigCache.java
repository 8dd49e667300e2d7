/*
 * Subclass of j_2 with two behaviors picked by kind, with delegate holding the object each
 * behavior needs. Kind 0 wraps a CropOptionsBuilder: each entry weighs its CacheValue size, and
 * every removed entry is pushed into the builder's sizedCache. Kind 1 wraps an f0_2, passes 20
 * where the other constructor passes maxSize, and fills a miss in create by reading the key's
 * record from the store's database.
 */
package app.cache;

import com.google.android.gms.common.internal.K_2;
import com.google.android.gms.internal.measurement.zzc;

import java.util.Objects;

import app.database.F1_2;
import app.database.U_2;
import app.database.f0_2;
import app.database.m0_2;
import app.database.n_2;

import w.j_2;
import app.image.CropOptionsBuilder;

public final class ConfigCache extends j_2 {
    /**
     * Holds a CropOptionsBuilder when kind is 0 and an f0_2 when kind is 1; each override casts it
     * by kind.
     */
    public final Object delegate;
    public final int kind;

    public ConfigCache(int maxSize, CropOptionsBuilder builder) {
        super(maxSize);
        this.kind = 0;
        this.delegate = builder;
    }

    public ConfigCache(f0_2 configStore) {
        super(20);
        this.kind = 1;
        Objects.requireNonNull(configStore);
        this.delegate = configStore;
    }

    /**
     * Kind 0 moves every removed entry into sizedCache with its bitmap, metadata and size, whether
     * it was evicted or replaced.
     */
    @Override
    public final void entryRemoved(boolean evicted, Object key, Object value, Object newValue) {
        CacheKey cacheKey;
        CacheValue fromSoftCache;
        switch (this.kind) {
            case 0:
                cacheKey = (CacheKey) key;
                fromSoftCache = (CacheValue) value;

                ((SizedBitmapCache) ((CropOptionsBuilder) this.delegate).sizedCache).putWithSize(cacheKey,
                        fromSoftCache.bitmap, fromSoftCache.metadata, fromSoftCache.size);
                return;
            default:
                super.entryRemoved(evicted, key, value, newValue);
                return;
        }
    }

    @Override
    public final Object create(Object key) {
        zzc zzc;
        switch (this.kind) {
            case 1:
                f0_2 configStore;
                String str = (String) key;
                K_2.e(str);
                configStore = (f0_2) this.delegate;
                configStore.s();
                K_2.e(str);
                n_2 database = configStore.c.c;
                F1_2.S(database);
                p6.f_2 storedConfig = database.x0(str);
                // With no stored record for the key, the miss yields null.
                if (storedConfig == null) {
                    zzc = null;
                } else {
                    U_2 logger = ((m0_2) configStore.b).f;
                    m0_2.k(logger);
                    logger.D.f(str, "Populate EES config from database on cache miss. appId");
                    configStore.z(str, configStore.A(str, (byte[]) storedConfig.c));
                    zzc = (zzc) configStore.z.snapshot().get(str);
                }
                return zzc;
            default:
                return super.create(key);
        }
    }

    /**
     * Kind 0 weighs each entry by its CacheValue size; kind 1 keeps the j_2 default.
     */
    @Override
    public final int sizeOf(Object key, Object value) {
        switch (this.kind) {
            case 0:
                return ((CacheValue) value).size;
            default:
                return super.sizeOf(key, value);
        }
    }
}
