/*
 * A libGDX gesture adapter that handles only pan, turning the horizontal finger movement into a
 * camera scroll through CameraPanner; deltaY is ignored.
 */
package app.gestures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.flow.CameraPanner;
import app.module.MapController;

/**
 * Drags the map sideways: a pan moves the camera against the finger, within the bounds that
 * CameraPanner keeps.
 */
public class MapGestureListener extends GestureDetector.GestureAdapter {
    private final Stage stage;
    private final MapController control;
    private final CameraPanner cameraPanner;

    public MapGestureListener(Stage stage, MapController control, CameraPanner cameraPanner) {
        this.stage = stage;
        this.control = control;
        this.cameraPanner = cameraPanner;
    }

    /**
     * Scales the delta by world width over screen width: on a 1080-pixel screen with a 540-unit
     * world, a 100-pixel drag to the right scrolls by -50 units, so the map follows the finger.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Nothing to drag until the map has been laid out.
        if (control.getMapId() == null) {
            // Returning false leaves the pan unhandled, so other input processors may still take
            // it.
            return false;
        }
        // Screen pixels to stage units.
        cameraPanner.scrollBy(-deltaX * stage.getViewport().getWorldWidth() / Gdx.graphics.getWidth());
        return true;
    }
}
