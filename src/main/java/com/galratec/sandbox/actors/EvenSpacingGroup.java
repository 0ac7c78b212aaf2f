/*
 * Lays children out as height-sized squares spread evenly across the width whenever the group
 * resizes.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class EvenSpacingGroup extends com.badlogic.gdx.scenes.scene2d.Group {




    @Override
    protected void sizeChanged() {

        final float size = getHeight();
        // Width 100, height 20, three children: gap (100-60)/2 = 20; the max avoids dividing by
        // zero.
        float buffer = (getWidth()-(size*getChildren().size)) / Math.max(getChildren().size-1,1);
        for (int i = 0; i <getChildren().size; i++) {
            Actor actor = getChildren().get(i);
            actor.setHeight(size);
            actor.setWidth(size);
            actor.setX(i*(size+buffer));

        }
    }
}
