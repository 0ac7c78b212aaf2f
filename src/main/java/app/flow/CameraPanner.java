/*
 * Moves the stage camera horizontally, held within the width of the actor named "main", and keeps
 * the actors named "static" and "finishDialog" centred on the camera. Each actor is looked up by
 * name on first use, and again once it has left the stage, so rebuilt actors are picked up.
 * scrollBy and setCameraX both pass through the clamp in setCameraX.
 */
package app.flow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class CameraPanner {
    private final Stage stage;

    private Actor staticActor;
    private Actor mainActor;
    private Actor finishDialog;

    public CameraPanner(Stage stage) {

        this.stage = stage;
    }

    private Actor getFinishDialog() {
        // A cached actor whose getStage is null has been detached, so it is looked up again
        // instead of being positioned uselessly.
        if (finishDialog == null || finishDialog.getStage() == null) {
            finishDialog = stage.getRoot().findActor("finishDialog");
        }
        return finishDialog;
    }

    private Actor getMainActor() {
        if (mainActor == null || mainActor.getStage() == null) {
            mainActor = stage.getRoot().findActor("main");
        }
        return mainActor;
    }

    private Actor getStaticActor() {
        if (staticActor == null || staticActor.getStage() == null) {
            staticActor = stage.getRoot().findActor("static");
        }
        return staticActor;
    }

    private void applyCameraPosition(Vector3 position) {
        final Actor staticActor = getStaticActor();
        if (staticActor != null) {
            // Alignment 1 is Align.center, so the actor's centre, not its corner, lands on the
            // camera position.
            staticActor.setPosition(position.x, position.y, 1);
        }

        final Actor finishDialog = getFinishDialog();
        if (finishDialog != null) {
            finishDialog.setPosition(position.x, position.y, 1);
        }
    }

    public float getCameraX() {
        return stage.getCamera().position.x;
    }

    public void scrollBy(float dX) {
        setCameraX(stage.getCamera().position.x + dX);
    }

    public void setCameraX(float value) {

        Actor actor = getMainActor();
        if (actor == null) {
            // Without the main group there are no bounds to clamp against, so the camera is left
            // where it is.
            return;
        }

        Camera camera = stage.getCamera();
        Vector3 pos = camera.position;

        // Keep the visible screen inside the bounds of the main group.
        float camX = MathUtils.clamp(value,
                Gdx.graphics.getWidth() * .5f,
                actor.getWidth() - Gdx.graphics.getWidth() * .5f);

        // pos is the camera's own vector, so setting it moves the camera and resets z to 0.
        // Example: with a screen 800 wide and main 2000 wide, camX stays between 400 and 1600, so
        // a request for 100 lands at 400.
        pos.set(camX, pos.y, 0);

        applyCameraPosition(pos);
    }
}
