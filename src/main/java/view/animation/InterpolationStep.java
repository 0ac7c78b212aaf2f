/*
 * Immutable step of an interpolation: its index and the start and end values it spans.
 */
package view.animation;

public class InterpolationStep {
    public final int index;

    public final float fromValue;

    public final float toValue;

    public InterpolationStep(int index, float fromValue, float toValue) {
        this.index = index;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }
}
