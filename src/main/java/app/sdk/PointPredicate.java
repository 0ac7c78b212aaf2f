/*
 * Boolean test applied to an x and y coordinate pair.
 */
package app.sdk;

public interface PointPredicate {
    boolean test(float x, float y);
}
