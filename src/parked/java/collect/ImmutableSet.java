package collect;

import java.util.Collection;
import java.util.Set;

import p8.a_2;

/**
 * Declares no members of its own; it only combines Set, Collection and a_2.
 */
public interface ImmutableSet extends Set, Collection, a_2 {}
