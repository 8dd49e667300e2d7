package collect;

import java.util.Map;

import p8.a_2;

public interface ImmutableMap extends Map, a_2 {
    /**
     * Returns a builder, the reverse of ImmutableMapBuilder.build.
     */
    ImmutableMapBuilder toBuilder();
}
