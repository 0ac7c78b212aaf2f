/*
 * Builds event banners from the map configuration and the stored map progress, and keeps them in a
 * cache until reset. The first load while the source is ready calls store.grantXmasIfNeeded, turns
 * each theme entry into a BannerSlot, and tracks the close event of each expired banner once.
 * Every query reads that shared cache: getAll and getExpired split it on isComplete and sort by
 * latest end time, while getActive, getDefault and findById search it by base path.
 */
package app.banners;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import app.attrs.AppServices;
import app.maps.MapProgress;
import app.module.MapSettings;
import app.gallery.ProgressStats;
import config.maps.MapConfigProvider;

public class BannerRepositoryImpl implements BannerRepository {


    private final MapProgress store;

    /**
     * Null until a load runs while the source is ready; reset nulls it again so the next access
     * rebuilds it.
     */
    private Array<BannerSlot> cache =null;

    private final MapConfigProvider source;
    private final MapSettings timeSource;


    public BannerRepositoryImpl(MapConfigProvider source, MapProgress store, MapSettings timeSource) {
        this.source = source;
        this.store = store;
        this.timeSource = timeSource;
    }

    /**
     * Reports an expired banner once and remembers that it was reported.
     */
    private void sendCloseEvent(BannerSlot banner) {
        // Only expired banners without a recorded close event are tracked; marking the store
        // afterwards stops a rebuild after reset from tracking them a second time.
        if (!banner.getExpiry().isActive() && !store.hasCloseEvent(banner.getBasePath())) {
            Gdx.app.log("#MAP", "Close event send: " + banner.getBasePath());
            AppServices.PictureRepository.trackValue(banner.getBasePath(), banner.getSettings().getDone());
            store.markCloseEvent(banner.getBasePath());
        }
    }

    /**
     * Builds a banner from the stored progress and the theme entry.
     *
     * @return null when the entry is disabled and has no close time, else banner
     */
    private BannerSlot toBanner(ThemeEntry entry) {
        // 0 means no stored close time, so a disabled entry is dropped unless one exists. Expiry
        // treats this value as seconds.
        long endMillis = store.getCloseTime(entry.getKey());
        if (!entry.isEnabled() && endMillis == 0) return null;
        return new BannerSlot(entry.getKey(), entry.getLabel(), new ProgressStats(
                store.getFinishCount(entry.getKey()),
                store.getMax(entry.getKey()),
                store.hasBought(entry.getKey()),
                store.hasFinished(entry.getKey())
        ), new Expiry(endMillis, timeSource.getEventAlarmMinutes()),
                new ColorPair(entry.getActiveColor(), entry.getInactiveColor()));
    }

    /**
     * Synchronized with reset, so the cache is not swapped while it is being built; callers then
     * iterate the returned cached Array itself.
     */
    private synchronized Array<BannerSlot> loadBanners() {
        Array<BannerSlot> result = new Array<>();
        // While the source is not ready, a new empty list is returned and nothing is cached, so a
        // later call tries again.
        if (!source.isReady()) return result;
        if (cache == null) {
            store.grantXmasIfNeeded();
            cache = new Array<>();
            for (ThemeEntry entry: source.getMaps()) {
                BannerSlot banner = toBanner(entry);
                if (banner != null) {
                    cache.add(banner);
                    sendCloseEvent(banner);
                }
            }
        }
        return cache;
    }


    @Override
    public BannerSlot getActive() {
        return findById(source.getActiveMap());
    }

    /**
     * Creates a list with all banners that are not complete.
     *
     * @return a collection of active maps
     */
    @Override
    public Array<BannerSlot> getAll() {
        Array<BannerSlot> result = new Array<>();
        for (BannerSlot banner : loadBanners()) {
            // Incomplete banners only; getExpired takes the complete ones from the same cache.
            if (!banner.getSettings().isComplete()) result.add(banner);
        }
        // latest end time first
        result.sort((o1, o2) ->
                Long.compare(o2.getExpiry().getEndMillis(), o1.getExpiry().getEndMillis()));
        return result;
    }

    /**
     * Drops the cached banners; they are rebuilt on the next access.
     */
    @Override
    public synchronized void reset() {
        cache = null;
    }

    @Override
    public Array<BannerSlot> getExpired() {
        Array<BannerSlot> result = new Array<>();
        for (BannerSlot banner : loadBanners()) {
            if (banner.getSettings().isComplete()) result.add(banner);
        }
        // Latest end time first: end times of 2000 s and 1000 s put the 2000 s banner first.
        result.sort((o1, o2) ->
                Long.compare(o2.getExpiry().getEndMillis(), o1.getExpiry().getEndMillis()));
        return result;
    }

    @Override
    public BannerSlot findById(String id) {
        BannerSlot result = null;
        for (BannerSlot banner : loadBanners()) {
            // Matches on base path, which toBanner takes from the entry key, and falls through to
            // null when nothing matches or the source is not ready.
            if (banner.getBasePath().equals(id)) return banner;
        }

        return result;
    }

    @Override
    public BannerSlot getDefault() {
        return findById(source.getDefault());
    }

    @Override
    public boolean isReady() {
        return source.isReady();
    }
}
