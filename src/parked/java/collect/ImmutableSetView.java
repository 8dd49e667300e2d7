package collect;

import java.util.Collection;

import p8.a_2;

/**
 * Declares no members; Collection and a_2 already come through ImmutableSet.
 */
public interface ImmutableSetView extends ImmutableSet, Collection, a_2 {}
