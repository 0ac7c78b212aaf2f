/*
 * Holds a fixed pairing of a scene2d Actor and a SizeLayout, which PictureActor receives from
 * BadgeFactory and adds to its badge group.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import layout.SizeLayout;

public class ActorPair {
    private final Actor actor;

    private final SizeLayout icon;

    public ActorPair(Actor actor1, SizeLayout actor2) {
        this.actor = actor1;
        this.icon = actor2;
    }

    public Actor getActor() {
        return actor;
    }

    public SizeLayout getIcon() {
        return icon;
    }
}
