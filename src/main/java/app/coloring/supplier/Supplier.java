package app.coloring.supplier;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Yields an untyped value, which callers must cast.
 */
public interface Supplier extends GeneratedComponentManager<Object> {
    public Object get();

    /** The component that get() yields, for Hilt's runtime, which asks for it under this name. */
    @Override
    default Object generatedComponent() {
        return get();
    }
}
