package app.banners;

import com.badlogic.gdx.utils.Array;

/**
 * Data provider for all banner functions.
 */
public interface BannerRepository {

    BannerSlot getActive();

    /**
     * @return a collection of active maps
     */
    Array<BannerSlot> getAll();

    /**
     * Drops cached banners so the next read rebuilds them.
     */
    void reset();

    Array<BannerSlot> getExpired();

    BannerSlot findById(String mapId);

    BannerSlot getDefault();

    boolean isReady();
}
