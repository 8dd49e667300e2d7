/*
 * Wraps a colour packed into one long and reads its channels back as floats. The low 6 bits pick
 * the layout: 0 means 8-bit alpha, red, green and blue in the top four bytes. Any other value
 * means red, green and blue stored as 16-bit half floats with a 10-bit alpha. Named constants are
 * built once at class load, and equality and hashing use only the packed bits.
 */
package app.coloring.graphics;

import app.text.ValueChecks;

import work.results.MathUtils;

public final class Color2 {
    public final long packedValue;
    public static final int srgbId = 0;
    public static final long Black;
    public static final long Red;
    public static final long Blue;
    public static final long Transparent;

    static {
        Black = PictureListAdapter.fromArgb(4278190080L);
        PictureListAdapter.fromArgb(4282664004L);
        PictureListAdapter.fromArgb(4287137928L);
        PictureListAdapter.fromArgb(4291611852L);
        PictureListAdapter.fromArgb(4294967295L);
        Red = PictureListAdapter.fromArgb(4294901760L);
        PictureListAdapter.fromArgb(4278255360L);
        Blue = PictureListAdapter.fromArgb(4278190335L);
        PictureListAdapter.fromArgb(4294967040L);
        PictureListAdapter.fromArgb(4278255615L);
        PictureListAdapter.fromArgb(4294902015L);
        Transparent = PictureListAdapter.fromComponents(0.0f, 0.0f, 0.0f, 0.0f, N.d_2.d);
    }

    public Color2(long packedValue) {
        this.packedValue = packedValue;
    }

    // The low 6 bits index the colour space; 0 selects the 8-bit channel layout.
    public static final float alphaOf(long value) {
        float alpha;
        // An 8-bit alpha is divided by 255, so a top byte of 255 gives 1.0 and 128 gives about
        // 0.502; the wide layout reads bits 6 to 15 and divides by 1023.
        if ((0x3fL & value) == 0L) {
            long ulong = value >>> 56 & 255L;
            alpha = (float) MathUtils.unsignedValue(ulong) / 255f;
        } else {
            long ulong2 = value >>> 6 & 1023L;
            alpha = (float) MathUtils.unsignedValue(ulong2) / 1023f;
        }
        return alpha;
    }

    public static final float blueOf(long value) {
        float blue;
        if ((0x3fL & value) == 0L) {
            long ulong = value >>> 32 & 255L;
            blue = (float) MathUtils.unsignedValue(ulong) / 255f;
        } else {
            // In the wide layout blue is a half float in bits 16 to 31, decoded with Half.toFloat.
            long ulong2 = value >>> 16 & 65535L;
            blue = Half.toFloat((short) ulong2);
        }
        return blue;
    }

    public static final float greenOf(long value) {
        float green;
        if ((0x3fL & value) == 0L) {
            long ulong = value >>> 40 & 255L;
            green = (float) MathUtils.unsignedValue(ulong) / 255f;
        } else {
            long ulong2 = value >>> 32 & 65535L;
            green = Half.toFloat((short) ulong2);
        }
        return green;
    }

    public static final float redOf(long value) {
        float red;
        if ((0x3fL & value) == 0L) {
            long ulong = value >>> 48 & 255L;
            red = (float) MathUtils.unsignedValue(ulong) / 255f;
        } else {
            long ulong2 = value >>> 48 & 65535L;
            red = Half.toFloat((short) ulong2);
        }
        return red;
    }

    public static String colorString(long value) {
        float red = Color2.redOf(value);
        float green = Color2.greenOf(value);
        float blue = Color2.blueOf(value);
        float alpha = Color2.alphaOf(value);
        // The text ends with the a field of the N.d_2.f entry chosen by the low 6 bits, then a
        // closing parenthesis.
        return ValueChecks.finish(new StringBuilder("Color(").append(red).append(", ").append(green).append(", ").append(blue)
                .append(", ").append(alpha).append(", "), N.d_2.f[(int) (0x3fL & value)].a, ')');
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Two Color2 objects are equal only when every packed bit matches, the colour-space bits
        // included.
        return obj instanceof Color2 ? this.packedValue == ((Color2) obj).packedValue : false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return Color2.colorString(this.packedValue);
    }
}
