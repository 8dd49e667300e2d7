package collect;

import java.util.Collection;
import java.util.Set;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Declares no members of its own; it only combines Set, Collection and KMappedMarker.
 */
public interface ImmutableSet extends Set, Collection, KMappedMarker {}
