/*
 * Read-only Kotlin-facing Map whose toBuilder yields a mutable ImmutableMapBuilder.
 */
package collect;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface ImmutableMap extends Map, KMappedMarker {
    ImmutableMapBuilder toBuilder();
}
