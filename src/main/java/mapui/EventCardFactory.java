/*
 * Holds the dependencies every EventCard needs and builds a card for a banner slot, giving each
 * card the same skin, clock widget, factories and executor.
 */
package mapui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.banners.BannerSlot;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventCardFactory {
    private final Skin skin;
    private final ClockWidget clockWidget;
    private final ThumbnailFactory thumbnailFactory;
    private final AdButtonFactory adButtonFactory;
    /**
     * One background thread shared by all cards; EventCard uses it to run banner texture disposal.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EventCardFactory(
            Skin skin,
            ClockWidget clockWidget,
            ThumbnailFactory thumbnailFactory,
            AdButtonFactory adButtonFactory
    ) {
        this.skin = skin;
        this.clockWidget = clockWidget;
        this.thumbnailFactory = thumbnailFactory;
        this.adButtonFactory = adButtonFactory;
    }

    public EventCard createEventCard(BannerSlot event) {
        return new EventCard(skin, event, clockWidget, thumbnailFactory, adButtonFactory, executor);
    }
}
