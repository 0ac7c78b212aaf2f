/*
 * Factory for common layouts; fillParent sizes an actor to the full width and height of the group
 * that runs its layout.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public abstract class Layouts {

    /**
     * Fill the parent group with the actor
     */
    public static SizeLayout fillParent(Actor scene) {
        // Percent values are evaluated against the caller passed to onActor, so 1 means the
        // caller's whole width and height.
        return new SizeLayout(scene)
                .setWidth(Value.percentWidth(1))
                .setHeight(Value.percentHeight(1));
    }
}
