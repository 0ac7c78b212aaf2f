/*
 * Opens the map screen for a card's slot when the card is clicked, unless a child's handler has
 * already stopped the event. The check and the screen switch run later on the render thread, and
 * an available or ended event opens nothing.
 */
package mapui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.screens.MapScreen;

import app.attrs.AppGame;

class MapOpenListener extends ClickListener {
    final EventCard eventCard;

    MapOpenListener(EventCard eventCard) {
        this.eventCard = eventCard;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (event.isStopped()) return;

        Gdx.app.postRunnable(() -> {
            if (EventCard.getEvent(eventCard).isAvailable() || EventCard.isEnded(eventCard)) return;

            MapScreen mapScreen = new MapScreen(AppGame.getInstance().getServiceConfig(), EventCard.getEvent(eventCard).getBasePath());
            AppGame.getInstance().setScreen(mapScreen);
        });
    }
}
