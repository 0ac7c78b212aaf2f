/*
 * Holds one banner slot awaiting a world purchase. setItem stores the slot and registers
 * consume.world with the game's listener. takeItem later marks the slot's base path bought in
 * MapProgress and SaveSync, reports it, and clears it.
 */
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
     * Replaces any earlier item without consuming it, and starts the consume.world purchase on every call.
     */
    public void setItem(BannerSlot item) {
        this.item = item;
        AppGame game = AppGame.getInstance();

        game.getListener().register("consume.world");
    }

    public BannerSlot takeItem() {
        if (item != null) {
            sink.markBought(item.getBasePath());
            tracker.addBoughtEntry(item.getBasePath());
            AppServices.PictureRepository.trackItem(item.getBasePath(), item.getSettings().getDone());
            BannerSlot taken = item;
            // Clearing the slot makes a second takeItem return null, so the same purchase is never
            // recorded twice.
            item = null;

            return taken;
        }
        return null;
    }
}
