/*
 * Builds scene2d Values that combine other Values; each result is computed again on every get,
 * against the context actor passed in, so it follows later size changes.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public abstract class ValueOps {

    /**
     * Returns the sum of all given values
     */
    public static Value sum(final Value... values) {
        return new Value() {
            @Override
            public float get(Actor context) {
                // With no values the sum is 0.
                float r = 0;
                for (Value ia: values)
                    r += ia.get(context);
                return r;
            }
        };
    }

    /**
     * Returns value of A - value of B
     */
    public static Value subtract(final Value a, final Value b) {
        return new Value() {
            @Override
            public float get(Actor context) {
                // Both values use the same context actor, so subtract(percentWidth(1), x) gives
                // the caller's width minus x.
                return (a.get(context) - b.get(context));
            }
        };
    }
}
