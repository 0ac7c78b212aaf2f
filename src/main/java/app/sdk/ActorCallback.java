/*
 * Single-method callback that hands one scene2d Actor to its receiver.
 */
package app.sdk;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ActorCallback {
    void onActor(Actor actor);
}
