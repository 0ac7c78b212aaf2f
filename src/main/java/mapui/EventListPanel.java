/*
 * Stacks one EventCard per banner slot vertically. A KeyValue bus message with key
 * MAP_EVENT_CHANGE_EVENT carries a slot; on the render thread, the card is found by its base-path
 * actor name and rebound to that slot.
 */
package mapui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.banners.BannerSlot;
import app.events.KeyValue;
import app.events.StageRegistrar;

import eventbus.Subscribe;

import layout.LayoutGroup;

public class EventListPanel extends LayoutGroup {
    private final StageRegistrar subscriber = new StageRegistrar();
    private final EventCardFactory cardFactory;
    Array events = new Array();

    public EventListPanel(EventCardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public void setEvents(Array events) {
        this.events = events;
        reset();
    }

    @Subscribe
    public void onReset(KeyValue event) {
        if ("MAP_EVENT_CHANGE_EVENT".equals(event.getKey())) {
            Gdx.app.postRunnable(() -> {
                BannerSlot eventToReset = (BannerSlot) event.getValue();
                Actor eventCard = findActor(eventToReset.getBasePath());
                if (eventCard instanceof EventCard) {
                    ((EventCard) eventCard).rebindEvent(eventToReset);
                }
            });
        }
    }

    @Override
    protected void setStage(Stage stage) {
        subscriber.attach(this, stage);
        super.setStage(stage);
    }

    @Override
    protected void show() {
        clearChildren();
        for (int i = 0; i < events.size; i++) {
            BannerSlot ev = (BannerSlot) events.get(i);
            EventCard childActor = cardFactory.createEventCard(ev);
            addActor(childActor);
        }
        // Flags the group for layout after the set of cards changes.
        needsLayout = true;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Example: a width of 500 and a screen height of 800 give a padding of 10 and cards of 480
        // by 200; three cards need (200 + 10) * 3 + 10 = 640, and the panel takes the larger of
        // that and the parent's height.
        float padding = getWidth() * 0.02f;
        float cardWidth = getWidth() - 2 * padding;
        float cardHeight = Gdx.graphics.getHeight() * 0.25f;

        Actor parent = getParent();
        float parentHeight = Math.max((cardHeight + padding) * events.size + padding, parent == null ? 0 : parent.getHeight());

        if (parentHeight == 0) return;

        // Changing the height calls sizeChanged again, so this pass stops and the next pass
        // positions the cards.
        if (getHeight() != parentHeight) {
            setHeight(parentHeight);
            return;
        }

        for (int i = 0; i < getChildren().size; i++) {
            Actor cardGroup = getChildren().get(i);
            cardGroup.setSize(cardWidth, cardHeight);
            // Card i's top edge is at height - padding * (i + 1) - cardHeight * i; with a height
            // of 640 that gives 630, 420 and 210.
            cardGroup.setPosition(padding, getHeight() - (padding * (i + 1)) - cardHeight * i, Align.topLeft);
            cardGroup.setSize(cardWidth, cardHeight);
        }

        // Lets a parent that is a Layout recompute with the new height.
        if (parent instanceof Layout) {
            ((Layout) parent).invalidate();
        }
    }
}
