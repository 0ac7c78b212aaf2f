/*
 * Handles a click on an EventBannerPanel. An available model shows a full-screen thumbnail window
 * posted on the EventBus. Any other model switches the game to a MapScreen for the model's base
 * path. The work is deferred with postRunnable rather than done inside the input callback.
 */
package app.map2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.screens.MapScreen;

import app.attrs.AppGame;
import app.events.ActorHolder;
import eventbus.EventBus;

class ClickOpenListener extends ClickListener
{
    final EventBannerPanel panel;

    ClickOpenListener(EventBannerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Clicks already stopped by another listener are ignored.
        if (event.isStopped()) {
            return;
        }
        Runnable task = () -> {
            // The available branch posts a second runnable, so the panel's texture is read one
            // frame later.
            if (panel.getMapModel().isAvailable()) {
                Gdx.app.postRunnable(() ->
                {
                    // While act() has not loaded the texture yet, the click produces nothing.
                    if (panel.getTexture() != null) {
                        CloseableWindow thumbnail = panel.getBannerFactory().createThumbnail(panel.getMapModel(), panel.getTexture());
                        // The window is sized to the whole screen before an ActorHolder carries it
                        // onto the event bus.
                        thumbnail.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        EventBus.post(new ActorHolder(thumbnail));
                    }
                });
            } else {
                MapScreen mapScreen = new MapScreen(AppGame.getInstance().getServiceConfig(), panel.getMapModel().getBasePath());
                AppGame.getInstance().setScreen(mapScreen);
            }
        };
        Gdx.app.postRunnable(task);
    }
}
