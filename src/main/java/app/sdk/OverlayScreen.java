/*
 * Dismissable scene2d overlay that exposes its Actor, is shown on a Stage, takes added content and
 * handles back presses.
 */
package app.sdk;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public interface OverlayScreen extends DismissableView {
    Actor getActor();

    void show(Stage stage);

    void addContent(Group table);

    void updateLayout();

    void backPressed();
}
