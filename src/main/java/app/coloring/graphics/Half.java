/*
 * Converts floats to 16-bit half-precision bit patterns and back by moving the sign bit, rebiasing
 * the exponent between 127 and 15, and trimming or widening the mantissa.
 */
package app.coloring.graphics;

public abstract class Half implements Comparable {
    public static final Object cache = new Object();
    public static final float half;

    static {
        Half.fromFloat(1f);
        Half.fromFloat(-1f);
        half = Float.intBitsToFloat(1056964608);
    }

    // Packs a single-precision float into half-precision bits.
    public static short fromFloat(float value) {
        Half.cache.getClass();
        int rawIntBits = Float.floatToRawIntBits(value);
        int sign = rawIntBits >>> 31;
        int exponent = rawIntBits >>> 23 & 255;
        int mantissa = rawIntBits & 8388607;
        int outExponent = 31;
        int outMantissa = 0;
        int result;
        // Exponent 255 is infinity or NaN; a NaN gets mantissa 512 so it stays a NaN rather than
        // becoming infinity.
        if (exponent == 255) {
            if (mantissa != 0) {
                outMantissa = 512;
            }
            result = sign << 15 | outExponent << 10 | outMantissa;
        } else {
            // For example, 1.0f has exponent 127, which gives 15 here; with mantissa 0 and bit 12
            // clear the result is 0x3C00. A value of 31 or more becomes signed infinity.
            exponent -= 112;
            if (exponent >= 31) {
                outExponent = 31;
                result = sign << 15 | outExponent << 10 | outMantissa;
            } else if (exponent <= 0) {
                // From -10 to 0 the hidden leading bit is added back and shifted right to form a
                // subnormal; anything smaller leaves only the signed zero.
                if (exponent >= -10) {
                    int shifted = (mantissa | 8388608) >> 1 - exponent;
                    outExponent = 0;
                    outMantissa = ((shifted & 4096) != 0 ? shifted + 8192 : shifted) >> 13;
                } else {
                    outExponent = 0;
                }
                result = sign << 15 | outExponent << 10 | outMantissa;
            } else {
                outMantissa = mantissa >> 13;
                // Bit 12 is the highest bit dropped; adding 1 rounds up, and a carry out of the
                // mantissa moves into the exponent.
                if ((rawIntBits & 4096) != 0) {
                    result = (exponent << 10 | outMantissa) + 1 | sign << 15;
                } else {
                    outExponent = exponent;
                    result = sign << 15 | outExponent << 10 | outMantissa;
                }
            }
        }
        return (short) result;
    }

    // Expands half-precision bits back to a single-precision float.
    public static final float toFloat(short value) {
        int sign = value & 32768;
        int exponent = (65535 & value) >>> 10 & 31;
        int mantissa = value & 1023;
        int outMantissa;
        if (exponent == 0) {
            if (mantissa != 0) {
                float subnormal = Float.intBitsToFloat(mantissa + 1056964608) - Half.half;
                return sign != 0 ? -subnormal : subnormal;
            }
            exponent = 0;
            outMantissa = 0;
        } else {
            outMantissa = mantissa << 13;
            // Exponent 31 becomes 255, and bit 22 keeps a NaN a NaN; other exponents add 112, so
            // 0x3C00 gives back 1.0f.
            if (exponent == 31) {
                exponent = 255;
                if (outMantissa != 0) {
                    outMantissa |= 4194304;
                }
            } else {
                exponent += 112;
            }
        }
        return Float.intBitsToFloat(exponent << 23 | sign << 16 | outMantissa);
    }
}
