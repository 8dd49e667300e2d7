package collect;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Declares no members; Collection and KMappedMarker already come through ImmutableSet.
 */
public interface ImmutableSetView extends ImmutableSet, Collection, KMappedMarker {}
