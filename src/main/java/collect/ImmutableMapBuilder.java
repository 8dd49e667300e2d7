/*
 * Mutable Kotlin-facing map that build() turns back into an ImmutableMap.
 */
package collect;

import java.util.Map;

import kotlin.jvm.internal.markers.KMutableMap;

public interface ImmutableMapBuilder extends Map, KMutableMap {
    ImmutableMap build();
}
