package math;

import com.google.common.base.Preconditions;

/**
 * A class for arithmetic on doubles that is not covered by {@link Math}.
 */
abstract class DoubleBits {
    /**
     * Returns the significand bits of {@code d}, with the implicit leading bit set for normal values.
     */
    static long getSignificand(double d) {
        Preconditions.checkArgument(isNormal(d), "not a normal value");
        int exponent = Math.getExponent(d);
        long bits = Double.doubleToRawLongBits(d);
        bits &= (1L << 52) - 1;
        // Exponent -1023 marks zero or a subnormal. There is no implicit leading bit, and the
        // fraction is shifted left to match the normal scale.
        return (exponent == -1023) ? (bits << 1) : (bits | (1L << 52));
    }

    /**
     * Returns {@code true} if {@code x} is finite, i.e. neither infinite nor NaN.
     */
    static boolean isNormal(double x) {
        // Math.getExponent gives 1024 for NaN and infinities, so zero and subnormals count as
        // normal here.
        return Math.getExponent(x) <= 1023;
    }
}
