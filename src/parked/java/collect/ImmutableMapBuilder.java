package collect;

import java.util.Map;

import p8.e_2;

/**
 * A Map that turns back into an ImmutableMap through build.
 */
public interface ImmutableMapBuilder extends Map, e_2 {
    ImmutableMap build();
}
