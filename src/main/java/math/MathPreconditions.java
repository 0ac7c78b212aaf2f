/*
 * Throws ArithmeticException when a rounding precondition is false. Callers pass in the condition
 * already evaluated, so a check that passes costs only one branch.
 */
package math;

import java.math.RoundingMode;

/** Checks for the rounding methods of {@link DoubleRounder}. */
final class MathPreconditions {
    private MathPreconditions() {}

    static void checkRoundable(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * input and mode are used only in the message, and that message is built only when the check
     * fails.
     */
    static void checkInRange(boolean condition, double input, RoundingMode mode) {
        if (!condition) {
            throw new ArithmeticException(
                    "rounded value is out of range for input " + input + " and rounding mode " + mode);
        }
    }
}
