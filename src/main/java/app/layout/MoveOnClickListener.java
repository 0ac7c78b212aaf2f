/*
 * Layout test helper: a click moves the actor to the click point and logs that point as a fraction
 * of the parent's width and height.
 */
package app.layout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MoveOnClickListener extends ClickListener {

    private final Actor actor;

    public MoveOnClickListener(Actor actor) {
        this.actor = actor;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Stopping the event makes listeners that check isStopped, such as ClickOpenListener,
        // ignore this click.
        event.stop();
        // 10 is Align.top | Align.left, so the actor's top-left corner is placed at the click
        // point.
        actor.setPosition(x, y, 10);
        // The actor must have a parent. For example, x 50 on a parent 200 wide logs 0.25.
        float xu = x / actor.getParent().getWidth();
        float yu = y / actor.getParent().getHeight();
        Gdx.app.log("#LAYOUT#TEST", String.format("Move to [%f, %f]", xu, yu));
    }
}
