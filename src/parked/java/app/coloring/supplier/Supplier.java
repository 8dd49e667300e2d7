package app.coloring.supplier;

/**
 * Yields an untyped value, which callers must cast.
 */
public interface Supplier {
    public Object get();
}
