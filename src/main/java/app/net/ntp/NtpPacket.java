/*
 * Holds one set of NTP header values as an immutable value object: six small integer fields stored
 * as signed bytes and six time quantities stored as doubles. All twelve fields are public and
 * final, set once by the constructor, and no range or consistency check is made. Equality, hashing
 * and the string form each cover all twelve fields in declaration order. Two instances are
 * therefore interchangeable as set members or map keys exactly when every field matches.
 */
package app.net.ntp;

public final class NtpPacket {
    public final byte warningLeapSecond;
    public final byte protocolVersion;
    public final byte protocolMode;
    public final byte stratum;
    public final byte maximumPollIntervalPowerOfTwo;
    public final byte precisionPowerOfTwo;
    public final double rootDelaySeconds;
    public final double rootDispersionSeconds;
    public final double referenceTimeSecondsSince1900;
    public final double originateTimeSecondsSince1900;
    public final double receiveTimeSecondsSince1900;
    public final double transmitTimeSecondsSince1900;

    /**
     * Takes the values in field declaration order. It accepts twelve positional arguments of only
     * two types, so swapping two byte or two double arguments still compiles and silently stores
     * them in the wrong fields.
     */
    public NtpPacket(byte warningLeapSecond, byte protocolVersion, byte protocolMode, byte stratum, byte maximumPollIntervalPowerOfTwo, byte precisionPowerOfTwo, double rootDelaySeconds, double rootDispersionSeconds, double referenceTimeSecondsSince1900, double originateTimeSecondsSince1900, double receiveTimeSecondsSince1900, double transmitTimeSecondsSince1900) {
        this.warningLeapSecond = warningLeapSecond;
        this.protocolVersion = protocolVersion;
        this.protocolMode = protocolMode;
        this.stratum = stratum;
        this.maximumPollIntervalPowerOfTwo = maximumPollIntervalPowerOfTwo;
        this.precisionPowerOfTwo = precisionPowerOfTwo;
        this.rootDelaySeconds = rootDelaySeconds;
        this.rootDispersionSeconds = rootDispersionSeconds;
        this.referenceTimeSecondsSince1900 = referenceTimeSecondsSince1900;
        this.originateTimeSecondsSince1900 = originateTimeSecondsSince1900;
        this.receiveTimeSecondsSince1900 = receiveTimeSecondsSince1900;
        this.transmitTimeSecondsSince1900 = transmitTimeSecondsSince1900;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The class is final, so this instanceof test gives the same answer as an exact class
        // check and equality stays symmetric.
        if (!(other instanceof NtpPacket)) {
            return false;
        }
        NtpPacket packet = (NtpPacket) other;
        // Byte fields are compared first with plain inequality, and the method returns false at
        // the first field that differs.
        byte otherWarningLeapSecond = packet.warningLeapSecond;
        if (this.warningLeapSecond != otherWarningLeapSecond) {
            return false;
        }
        byte otherProtocolVersion = packet.protocolVersion;
        if (this.protocolVersion != otherProtocolVersion) {
            return false;
        }
        byte otherProtocolMode = packet.protocolMode;
        if (this.protocolMode != otherProtocolMode) {
            return false;
        }
        byte otherStratum = packet.stratum;
        if (this.stratum != otherStratum) {
            return false;
        }
        byte otherMaximumPollInterval = packet.maximumPollIntervalPowerOfTwo;
        if (this.maximumPollIntervalPowerOfTwo != otherMaximumPollInterval) {
            return false;
        }
        byte otherPrecision = packet.precisionPowerOfTwo;
        if (this.precisionPowerOfTwo != otherPrecision) {
            return false;
        }
        // Doubles go through Double.compare rather than ==, so NaN equals NaN and 0.0 differs from
        // -0.0. This matches Double.hashCode, so equal objects always get equal hashes.
        if (Double.compare(this.rootDelaySeconds, packet.rootDelaySeconds) != 0) {
            return false;
        }
        if (Double.compare(this.rootDispersionSeconds, packet.rootDispersionSeconds) != 0) {
            return false;
        }
        if (Double.compare(this.referenceTimeSecondsSince1900, packet.referenceTimeSecondsSince1900) != 0) {
            return false;
        }
        if (Double.compare(this.originateTimeSecondsSince1900, packet.originateTimeSecondsSince1900) != 0) {
            return false;
        }
        if (Double.compare(this.receiveTimeSecondsSince1900, packet.receiveTimeSecondsSince1900) != 0) {
            return false;
        }
        return Double.compare(this.transmitTimeSecondsSince1900, packet.transmitTimeSecondsSince1900) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields left to right, multiplying the running sum by 31 after each, so the
        // first field is weighted by 31 to the eleventh power and the last by one; int overflow
        // wraps silently. With every field zero the result is 0, since Byte.hashCode(0) and
        // Double.hashCode(0.0) are both 0. A lone -0.0 in any double field gives
        // Integer.MIN_VALUE, because its bits fold to 0x80000000 and multiplying that by the odd
        // 31 leaves it unchanged.
        int h1 = Byte.hashCode(this.warningLeapSecond) * 31;
        int h2 = (Byte.hashCode(this.protocolVersion) + h1) * 31;
        int h3 = (Byte.hashCode(this.protocolMode) + h2) * 31;
        int h4 = (Byte.hashCode(this.stratum) + h3) * 31;
        int h5 = (Byte.hashCode(this.maximumPollIntervalPowerOfTwo) + h4) * 31;
        int h6 = (Byte.hashCode(this.precisionPowerOfTwo) + h5) * 31;
        int h7 = (Double.hashCode(this.rootDelaySeconds) + h6) * 31;
        int h8 = (Double.hashCode(this.rootDispersionSeconds) + h7) * 31;
        int h9 = (Double.hashCode(this.referenceTimeSecondsSince1900) + h8) * 31;
        int h10 = (Double.hashCode(this.originateTimeSecondsSince1900) + h9) * 31;
        int h11 = (Double.hashCode(this.receiveTimeSecondsSince1900) + h10) * 31;
        return Double.hashCode(this.transmitTimeSecondsSince1900) + h11;
    }

    @Override
    public final String toString() {
        // Bytes are printed as signed decimals, so a stored value above 127 shows as negative; a
        // byte with bit pattern 0xF0 prints as -16.
        return "NtpPacket(warningLeapSecond=" + ((int) this.warningLeapSecond) + ", protocolVersion=" + ((int) this.protocolVersion) + ", protocolMode=" + ((int) this.protocolMode) + ", stratum=" + ((int) this.stratum) + ", maximumPollIntervalPowerOfTwo=" + ((int) this.maximumPollIntervalPowerOfTwo) + ", precisionPowerOfTwo=" + ((int) this.precisionPowerOfTwo) + ", rootDelaySeconds=" + this.rootDelaySeconds + ", rootDispersionSeconds=" + this.rootDispersionSeconds + ", referenceTimeSecondsSince1900=" + this.referenceTimeSecondsSince1900 + ", originateTimeSecondsSince1900=" + this.originateTimeSecondsSince1900 + ", receiveTimeSecondsSince1900=" + this.receiveTimeSecondsSince1900 + ", transmitTimeSecondsSince1900=" + this.transmitTimeSecondsSince1900 + ")";
    }
}
