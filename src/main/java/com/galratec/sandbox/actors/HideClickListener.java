/*
 * Click listener for a picture card's hide button: it queues the owner's showHideConfirm to run on
 * the next frame through postRunnable and stops the event from bubbling further.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HideClickListener extends ClickListener {
    final PictureActor owner;

    HideClickListener(PictureActor owner) {
        super();
        this.owner = owner;
    }

    public void clicked(InputEvent event, float x, float y) {
        Gdx.app.postRunnable(() -> owner.showHideConfirm());
        event.stop();
    }
}
