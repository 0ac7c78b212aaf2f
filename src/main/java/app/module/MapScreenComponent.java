/*
 * Component contract for the map screen: injects a MapScreen and exposes its root, hud, overlay
 * and background actors, its input processor and the closeable map window.
 */
package app.module;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.screens.MapScreen;

public interface MapScreenComponent {
    void inject(MapScreen mapScreen);
    Actor getRoot();
	InputProcessor getInputProcessor();
	CloseableWindow getMapActor();

    Actor getHud();

    Actor getOverlay();

    Actor getBackground();
}
