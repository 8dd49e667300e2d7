/*
 * Keeps center as the bit patterns of two 0.5f values in the high and low halves of one long.
 */
package app.coloring.graphics;

public abstract class CenterOrigin {
    public static final long center = (Float.floatToIntBits(0.5f) & 0xffffffffL) | (((long) Float.floatToIntBits(0.5f)) << 32);
    public static final int zeroId = 0;
}
