/*
 * Rounds finite doubles to integral values under a RoundingMode, and narrows them to long after a
 * range check. Integrality is tested from the exponent and the trailing zeros of the significand.
 */
package math;

import java.math.RoundingMode;

/**
 * Static methods to implement rounding for doubles and floats.
 */
public abstract class DoubleRounder {
    private static final double LOG_2 = Math.log(2);

    /** Returns {@code true} if {@code x} represents a mathematical integer. */
    public static boolean isMathematicalInteger(double x) {
        // A nonzero finite x is integral when its exponent reaches the lowest set significand bit:
        // 6.0 is 1.1b×2^2, needs exponent 1 and has 2, so it is integral; 2.5 is 1.01b×2^1, needs
        // 2 and has 1, so it is not.
        return DoubleBits.isNormal(x)
                && (x == 0.0
                        || Math.getExponent(x) >= 52
                                - Long.numberOfTrailingZeros(DoubleBits.getSignificand(x)));
    }

    /**
     * Rounds {@code x} to an integral value using {@code mode}; {@code x} must be finite.
     */
    static double roundToDouble(double x, RoundingMode mode) {
        // NaN and infinities have exponent 1024 and are rejected here.
        if (!DoubleBits.isNormal(x)) {
            throw new ArithmeticException("input is infinite or NaN");
        }
        switch (mode) {
            case UNNECESSARY:
                MathPreconditions.checkRoundable(isMathematicalInteger(x));
                return x;
            case FLOOR:
                if (x >= 0.0 || isMathematicalInteger(x)) {
                    return x;
                } else {
                    // The cast truncates toward zero, so a negative non-integer needs one
                    // subtracted: -2.5 gives -2 - 1 = -3.
                    return (long) x - 1;
                }
            case CEILING:
                if (x <= 0.0 || isMathematicalInteger(x)) {
                    return x;
                } else {
                    // Truncation plus one gives the ceiling of a positive non-integer: 2.5 gives
                    // 3.
                    return (long) x + 1;
                }
            case DOWN:
                return x;
            case UP:
                if (isMathematicalInteger(x)) {
                    return x;
                } else {
                    // Steps one away from zero after truncation: -2.5 gives -3.
                    return (long) x + (x > 0 ? 1 : -1);
                }
            case HALF_EVEN:
                return Math.rint(x);
            case HALF_UP:
                {
                    double z = Math.rint(x);
                    if (Math.abs(x - z) == 0.5) {
                        // Math.rint breaks ties toward even, so an exact tie is instead moved half
                        // a unit away from zero: 2.5 gives 3.0 and -2.5 gives -3.0.
                        return x + Math.copySign(0.5, x);
                    } else {
                        return z;
                    }
                }
            case HALF_DOWN:
                {
                    double z = Math.rint(x);
                    if (Math.abs(x - z) == 0.5) {
                        return x;
                    } else {
                        return z;
                    }
                }
            default:
                throw new AssertionError();
        }
    }

    static final double[] FACTORIAL_BOUNDS = {
        1.0d,
        1.0d * 20922789888000d,
        2.631308369336935E35d,
        1.2413915592536073E61d,
        1.2688693218588417E89d,
        7.156945704626381E118d,
        9.916779348709496E149d,
        1.974506857221074E182d,
        3.856204823625804E215d,
        5.5502938327393044E249d,
        4.7147236359920616E284d
    };

    public static long roundToLong(double x, RoundingMode mode) {
        double z = roundToDouble(x, mode);
        // The bounds are ±2^63, the limits of long, checked before the narrowing cast.
        MathPreconditions.checkInRange(
                -9.223372036854776E18
                        - z
                        < 1 & z <
                        9.223372036854776E18,
                x,
                mode);
        return (long) z;
    }
}
