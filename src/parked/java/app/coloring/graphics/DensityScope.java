package app.coloring.graphics;

/**
 * Mutable holder of density, font and size values. It forwards getDensity and k to delegate, which
 * must be set before either is called.
 */
public final class DensityScope implements m0.b_2 {
    public m0.b_2 delegate;
    public float fontScale;
    public long lastSize;
    public float lineHeight;
    public long packedBounds;
    public long packedSize;
    public Y7.c_2 stateCache;
    public float xdpi;
    public float ydpi;

    @Override // m0.b_2
    public final float getDensity() {
        return this.delegate.getDensity();
    }

    @Override // m0.b_2
    public final float k() {
        return this.delegate.k();
    }
}
