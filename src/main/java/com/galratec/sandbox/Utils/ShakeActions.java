/*
 * Builds a rotation sequence that tips left, swings right and left three times, and returns to the
 * start angle.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class ShakeActions {
    public static Action createShake(){
        // The steps add up to zero degrees (-20, six swings of ±40, +20) over 1.4 seconds, so the
        // actor ends at its starting rotation.
        return Actions.sequence(
            Actions.rotateBy(-20, .1f),
            Actions.rotateBy(40,   .2f),
            Actions.rotateBy(-40,  .2f),
            Actions.rotateBy(40,   .2f),
            Actions.rotateBy(-40,  .2f),
            Actions.rotateBy(40,   .2f),
            Actions.rotateBy(-40,  .2f),
            Actions.rotateBy(20,   .1f)
        );
    }
}
