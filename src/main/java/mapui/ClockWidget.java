/*
 * Draws two full-size skin images, a background and a clock overlay, and turns a click into
 * handing the bound banner slot to a PendingItemHolder. EventCardFactory passes one shared
 * instance to every EventCard, so each setEvent call replaces the slot that a click delivers.
 */
package mapui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.banners.BannerSlot;
import app.flow.PendingItemHolder;

import layout.LayoutGroup;
import layout.Layouts;

public class ClockWidget extends LayoutGroup {
    private final Skin skin;
    private final PendingItemHolder listener;
    private BannerSlot event;

    public ClockWidget(Skin skin, PendingItemHolder listener) {
        this.skin = skin;
        this.listener = listener;
    }

    private void addClickHandler() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click parameter is also named event and hides the field, so the field is
                // read through getEvent.
                if (getEvent() != null) {
                    getListener().put(getEvent());
                    // Stopping the event keeps it from reaching ancestors such as EventCard, whose
                    // MapOpenListener ignores stopped events.
                    event.stop();
                }
            }
        });
    }

    private BannerSlot getEvent() {
        return event;
    }

    private PendingItemHolder getListener() {
        return listener;
    }

    public void setEvent(BannerSlot event) {
        this.event = event;
    }

    @Override
    protected void show() {
        setName("clock");

        Image image = new Image(skin.getDrawable("clock_background"));
        addLayoutActor(image, Layouts.fillParent(image));

        Image clockWithAds = new Image(skin.getDrawable("clock_with_ads"));
        addLayoutActor(clockWithAds, Layouts.fillParent(clockWithAds));

        addClickHandler();
    }
}
