/*
 * Closes the finish dialog on the render thread. When the finished item is hidden, it first brings
 * the item's map node into view. The camera jumps to the node. The node is centred by
 * MapController, animated back to its recorded bounds over one second, and given a shine. After
 * three seconds, the camera scrolls to the popup character if one exists.
 */
package app.flow;

import app.gallery.ImageItem;
import app.hud.FinishDialog;
import app.hud.MapNodeActor;
import app.hud.MapNodePopup;
import app.module.MapController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.galratec.sandbox.actors.CloseableWindow;

public class FinishDialogController {

    private final Stage stage;
    private final ImageItem progress;
    private final CameraPanner panner;

    public FinishDialogController(Stage stage, ImageItem item, CameraPanner panner) {

        this.stage = stage;
        this.progress = item;
        this.panner = panner;
    }

    private void panToActor(MapNodeActor target) {
        panner.setCameraX(target.getX());
    }

    private void animateToActor(MapNodeActor target) {
        // Bounds are captured before centerActor changes them, so the tween can return the node to
        // where it was.
        final float oldX = target.getX();
        final float oldY = target.getY();
        final float oldWidth = target.getWidth();
        final float oldHeight = target.getHeight();

        MapController.centerActor(target);

        // When no MapNodePopup exists, getCharacterX gives 0 and a zero delay stands in, so the
        // sequence keeps its shape. A popup actually at x 0 is handled the same way.
        Action shake = getCharacterX() != 0 ? new CameraScrollAction(panner, getCharacterX()) : Actions.delay(0);

        target.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(oldX, oldY, 1f),
                        Actions.sizeTo(oldWidth, oldHeight, 1f)
                ),
                Actions.run(() -> {
                    target.addShineLight();
                }),
                Actions.delay(3),
                shake
        ));
    }

    /**
     * Returns the x of the first MapNodePopup child of main, or 0 when there is none.
     */
    private float getCharacterX() {
        Group main = (Group) stage.getRoot().findActor("main");
        for (Actor actor : main.getChildren()) {
            if (actor instanceof MapNodePopup) {
                return actor.getX();
            }
        }
        return 0;
    }

    private void focusTarget() {
        Group main = (Group) stage.getRoot().findActor("main");

        // Nodes are found by name, so a node's actor name must equal the descriptor name.
        Actor actor = main.findActor(progress.getDescriptor().getDescriptorName());

        if (actor instanceof MapNodeActor) {

            MapNodeActor target = (MapNodeActor) actor;

            panToActor(target);

            animateToActor(target);

        }
    }

    public void onFinished() {
        Gdx.app.postRunnable(() -> {
            CloseableWindow dialog = (FinishDialog) stage.getRoot().findActor("finishDialog");
            if (progress.isHidden()) {
                focusTarget();
            }
            // The dialog is removed whether or not a node was focused; findActor must return a
            // FinishDialog here or the cast throws.
            dialog.remove();
        });
    }
}
