/*
 * Counts a rewarded view for one pending banner slot. commit increments the slot's watch count.
 * Once the count reaches the map's unlock threshold, the slot is either marked bought and synced,
 * or marked finished, depending on MapSettings.
 */
package app.flow;

import app.attrs.AppServices;
import app.banners.BannerSlot;
import app.banners.SaveSync;
import app.maps.MapProgress;
import app.module.MapSettings;

public class ScoreCommitter {
    private BannerSlot pending;
    private final MapProgress store;
    private final MapSettings settings;
    private final SaveSync tracker;

    public ScoreCommitter(MapProgress mapProgress, MapSettings mapSettings, SaveSync saveSync) {
        store = mapProgress;
        settings = mapSettings;
        tracker = saveSync;
    }

    public BannerSlot getPending() {
        return pending;
    }

    public void commit() {


        if (pending != null) {

            store.incrementAdWatched(pending.getBasePath());

            int progress = store.getAdWatchedCount(pending.getBasePath());

            // Example: with a threshold of 3, the first two commits only count and the third
            // unlocks. A threshold of 1 or less unlocks on the first commit.
            if (progress >= settings.getUnlockForRewarded()) {

                if (settings.isBuyAfterRewarded()) {
                    store.markBought(pending.getBasePath());

                    tracker.addBoughtEntry(pending.getBasePath());
                } else {
                    store.markFinished(pending.getBasePath());
                }

                AppServices.PictureRepository.trackProgress(pending.getBasePath(), pending.getSettings().getDone());

            }

            // Pending is cleared on every commit, unlocked or not, so each setPending counts at
            // most one view.
            pending = null;
        }
    }

    public void setPending(BannerSlot slot) {
        if (AppServices.ads.canCommitScore()) {
            pending = slot;
        }
    }
}
