/*
 * Handles a consume-button click by building a full-screen dialog from the card's slot and loaded
 * banner, then posting it to the event bus inside an ActorHolder.
 */
package mapui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.galratec.sandbox.actors.CloseableWindow;

import eventbus.EventBus;

import app.events.ActorHolder;

class PopupListener extends ClickListener {
    final EventCard eventCard;

    PopupListener(EventCard eventCard) {
        this.eventCard = eventCard;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Gdx.app.postRunnable(() -> {
            if (EventCard.getBanner(eventCard) != null) {
                CloseableWindow dialog = EventCard.getThumbnailFactory(eventCard).createThumbnail(EventCard.getEvent(eventCard), EventCard.getBanner(eventCard));
                dialog.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                EventBus.post(new ActorHolder(dialog));
            }
        });
        // The event is stopped right away, outside the deferred task, so the card's
        // MapOpenListener sees it as stopped; if no banner is loaded, the click does nothing else.
        event.stop();
    }
}
