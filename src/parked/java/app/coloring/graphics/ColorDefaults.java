package app.coloring.graphics;

/**
 * Exposes defaultColor, which holds the packed value of Color2.Black.
 */
public abstract class ColorDefaults {
    public static final long defaultColor;

    static {
        final int i = Color2.srgbId;
        defaultColor = Color2.Black;
    }
}
