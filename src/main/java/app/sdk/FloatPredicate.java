/*
 * Boolean test applied to a single float value.
 */
package app.sdk;

public interface FloatPredicate {
    boolean test(float t);
}
