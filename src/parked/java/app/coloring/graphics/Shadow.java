package app.coloring.graphics;

import app.logging.LogMessageBuilder;

/**
 * Immutable shadow description made of a packed colour, a packed offset and a blur radius, with
 * value equality.
 */
public final class Shadow {
    public static final int ZERO = 0;
    public final float blurRadius;
    public final long color;
    public final long offset;

    static {
        PictureListAdapter.fromArgb(4278190080L);
        int zeroOffset = L.c_2.e;
    }

    public Shadow(long color, long offset, float blurRadius) {
        this.color = color;
        this.offset = offset;
        this.blurRadius = blurRadius;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Shadow)) {
            return false;
        }
        Shadow shadow = (Shadow) other;
        // Colours must match bit for bit and blur radii exactly; offsets are compared through
        // L.c_2.a.
        return this.color == shadow.color && L.c_2.a(this.offset, shadow.offset) && this.blurRadius == shadow.blurRadius;
    }

    public final int hashCode() {
        // The hash mixes the colour times 31 with the offset through mixHash, then adds the hash
        // of the blur radius.
        return Float.hashCode(this.blurRadius) + LogMessageBuilder.mixHash(Long.hashCode(this.color) * 31, this.offset, 31);
    }

    public final String toString() {
        return "Shadow(color=" + Color2.colorString(this.color) + ", offset=" + L.c_2.e(this.offset) + ", blurRadius=" + this.blurRadius + ")";
    }
}
