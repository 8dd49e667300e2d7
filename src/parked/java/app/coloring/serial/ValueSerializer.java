package app.coloring.serial;

import N8.f_2;

/**
 * Pairs reading and writing of one value type with its descriptor.
 */
public interface ValueSerializer {
    public abstract Object deserialize(O8.c_2 decoder);

    public abstract f_2 getDescriptor();

    public abstract void serialize(O8.d_2 encoder, Object value);
}
