package com.galratec.sandbox.Utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class ShakeActions {
    public static Action createShake(){
        // The first arguments sum to zero and the second ones sum to 1.4.
        return Actions.I(
            Actions.z(-20, .1f),
            Actions.z(40,   .2f),
            Actions.z(-40,  .2f),
            Actions.z(40,   .2f),
            Actions.z(-40,  .2f),
            Actions.z(40,   .2f),
            Actions.z(-40,  .2f),
            Actions.z(20,   .1f)
        );
    }
}
