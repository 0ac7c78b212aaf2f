/*
 * Adds a DragListener when it is built and passes each drag step to the onPan hook, which a
 * subclass can override.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

/**
 * ScrollPane that reports every drag to onPan, with x and y measured from where the drag started.
 */
public class DragScrollPane extends ScrollPane {

    public DragScrollPane(Actor widget) {
        super(widget);
        addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // getTouchDownX and getTouchDownY hold the press position, so each offset counts
                // from there. A press at (10, 20) dragged to (40, 5) calls onPan with (30, -15).
                onPan(event, x - getTouchDownX(), y - getTouchDownY(), pointer);
            }
        });
    }

    /**
     * Empty here; a subclass acts on the drag.
     */
    public void onPan(InputEvent event, float x, float y, int pointer) {
    }
}
