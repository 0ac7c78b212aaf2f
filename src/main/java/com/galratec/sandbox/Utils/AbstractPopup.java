/*
 * Wraps a scene2d Actor as a showable overlay: show() makes the actor visible, and close() runs
 * every registered close listener in the order added, then removes the actor from its parent.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.sdk.ShowableOverlay;

public abstract class AbstractPopup implements ShowableOverlay {
    private final Actor actor;
    /**
     * close() does not clear this list, so each later call to close() runs all of these listeners
     * again.
     */
    protected Array<Runnable> onCloseListeners = new Array<>();

    public AbstractPopup(Actor actor) {
        this.actor = actor;
    }

    @Override
    public void addOnCloseListener(Runnable listener) {
        this.onCloseListeners.add(listener);
    }

    @Override
    public void close() {
        // Listeners run before the actor is removed, so they still see it attached to its stage.
        for (Runnable listener : onCloseListeners){
            listener.run();
        }
        actor.remove();
    }

    @Override
    public void show() {
        actor.setVisible(true);
    }
}
