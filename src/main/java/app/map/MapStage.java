/*
 * Screen-sized stage for the map that passes every key press to a listener before the normal stage
 * handling.
 */
package app.map;

import app.events.EventStage;
import app.flow.KeyEventListener;

import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class MapStage extends EventStage {
    private final KeyEventListener inputHandler;

    public MapStage(KeyEventListener inputHandler) {
        super(new ScreenViewport());
        this.inputHandler = inputHandler;
    }

    @Override
    public boolean keyDown(int keyCode) {
        inputHandler.onKey(keyCode);
        // The stage's own result is returned, so the listener sees each key but cannot mark it as
        // handled.
        return super.keyDown(keyCode);
    }
}
