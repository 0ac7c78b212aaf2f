/*
 * Keeps at most one banner slot aside, and only when the ad service allows a pending hold. take
 * hands the slot back once, after adding time for its base path in MapProgress.
 */
package app.flow;

import app.attrs.AppServices;
import app.banners.BannerSlot;
import app.maps.MapProgress;

public class PendingItemHolder {
    private BannerSlot pending;
    private final MapProgress sink;

    public PendingItemHolder(MapProgress progress) {
        sink = progress;
    }

    public BannerSlot take() {
        if (pending != null) {
            sink.accumulateTime(pending.getBasePath());
            BannerSlot item = pending;
            pending = null;
            return item;
        }
        return null;
    }

    public void put(BannerSlot slot) {
        if (AppServices.ads.canHoldPending()) {
            pending = slot;
        }
    }
}
