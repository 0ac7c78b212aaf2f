/*
 * Wraps a DismissableView that must also be a scene2d Actor; the constructor stores it, then
 * throws IllegalArgumentException if it is not an Actor.
 */
package app.events;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.sdk.DismissableView;

public class ActorHolder {
    private final DismissableView target;

    public ActorHolder(DismissableView dismiss) {
        this.target = dismiss;
        if(!(dismiss instanceof Actor)){
            throw new IllegalArgumentException("Object should be Actor");
        }
    }

    public DismissableView getTarget() {
        return target;
    }

}
