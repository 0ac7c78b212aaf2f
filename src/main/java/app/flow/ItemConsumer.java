package app.flow;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.banners.BannerSlot;
import app.banners.SaveSync;
import app.maps.MapProgress;

public class ItemConsumer {
    private BannerSlot item;
    private final MapProgress sink;
    private final SaveSync tracker;

    public ItemConsumer(MapProgress sink, SaveSync tracker) {
        this.sink = sink;
        this.tracker = tracker;
    }

    /**
     * Replaces any earlier item without consuming it, and logs the analytics event on every call.
     */
    public void setItem(BannerSlot item) {
        this.item = item;
        AppGame game = AppGame.getInstance();

        game.getAnalytics().logEvent("consume.world");
    }

    /**
     * Consumes, syncs and logs the item once, then clears it. Later calls return null until
     * setItem runs again.
     */
    public BannerSlot takeItem() {
        if (item != null) {
            sink.consume(item.getId());
            tracker.sync(item.getId());
            AppServices.PictureRepository.logConsumed(item.getId(), item.getInfo().getName());
            BannerSlot taken = item;
            item = null;

            return taken;
        }
        return null;
    }
}
