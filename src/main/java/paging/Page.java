/*
 * A screen in a Pager, made of an actor to show plus calls made when it finishes sliding in or
 * out.
 */
package paging;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface Page {

    Actor getActor();

    void onHidden();

    void onShown();
}
