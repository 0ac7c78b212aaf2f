/*
 * Supplies the pieces of the map screen: the DataStore passed at construction, the event panel
 * from the app lifecycle, input handling, the stage, the background, the overlay and the map
 * atlas. asActor and asWidget return their argument unchanged, typed as Actor, so the same object
 * can be bound under the wider type.
 */
package app.module;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.LoadingOverlay;

import app.attrs.AppGame;
import app.flow.BackToMainListener;
import app.flow.CameraPanner;
import app.gestures.MapGestureListener;
import app.hud.MapBackground;
import app.hud.MapLevelLayer;
import app.hud.WidgetActor;
import app.map.MapStage;
import app.sdk.DataStore;
import mapui.EventPanel;

public class MapScreenModule {

    private final DataStore game;

    public MapScreenModule(DataStore dataStore) {
        game=dataStore;
    }

    public EventPanel getSceneConfig() {
        return AppGame.getInstance().getLifecycle().getMapLoader();
    }

    public DataStore getGame() {
        return game;
    }

    /**
     * The stage is added first, so it sees each event before the gesture detector; an
     * InputMultiplexer stops at the first processor that handles an event, so map gestures only
     * act on input the stage leaves unhandled.
     */
    public InputProcessor createInputMultiplexer(Stage stage, MapController control, CameraPanner cameraPanner) {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new GestureDetector(new MapGestureListener(stage, control, cameraPanner)));
        return inputMultiplexer;
    }

    public Actor asActor(MapLevelLayer layer) {
        return layer;
    }


    /**
     * fillY scales the background to fill the target height while keeping its aspect ratio, so its
     * width can be wider or narrower than the target.
     */
    public Actor configureScaling(MapBackground background) {
        background.setScaling(Scaling.fillY);
        return background;
    }

    public Stage createStage(BackToMainListener listener) {
        return new MapStage(listener);
    }

    public Actor asWidget(WidgetActor actor2) {
        return actor2;
    }

    /**
     * Fetches the map atlas by path from the current session's assets; nothing here loads it.
     */
    public TextureAtlas loadMapAtlas() {
        // provide atlas
        return (TextureAtlas) AppGame.getCurrentSession().getAssets().get("map/map.atlas", TextureAtlas.class);
    }

    public Actor createOverlay() {
        return new LoadingOverlay();
    }
}
