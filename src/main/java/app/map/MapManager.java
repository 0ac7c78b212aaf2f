/*
 * Supplies the map screen with its available maps, panels and list items, and keeps them current
 * as game events arrive. Its collaborators are filled in by the component's inject call in the
 * constructor, which also registers a listener that reloads the map config when its remote version
 * changes. The bus handlers all run on the main thread and react to cloud sync, consumed items,
 * premium changes, rewards and screen flags. They reset the banner repository and post either a
 * general "MAP_EVENT_CHANGE" or a "MAP_EVENT_CHANGE_EVENT" carrying the affected slot.
 */
package app.map;

import app.attrs.AppServices;
import app.banners.BannerRepository;
import app.banners.BannerSlot;
import app.banners.SaveSync;
import eventbus.EventBus;
import eventbus.Subscribe;
import app.events.CloudDataChangeEvent;
import app.events.Filler;
import app.events.KeyValue;
import app.events.ScreenFlag;
import app.events.ToggleFlag;
import app.events.UserRewardedEvent;
import app.flow.ItemConsumer;
import app.flow.PendingItemHolder;
import app.flow.ScoreCommitter;
import paging.Page;
import app.map2.EventBannerPanel;
import app.maps.MapItemFactory;
import app.module.MapComponent;
import app.module.MapComponentHolder;
import config.maps.MapConfigProvider;
import com.badlogic.gdx.utils.Array;
import mapui.EventPanel;
import mapui.MapPanel;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class MapManager {
    PendingItemHolder timeoutSource;
    ItemConsumer consumeSource;
    ScoreCommitter unlockSource;
    BannerRepository mapRepository;
    SaveSync cloudState;
    MapConfigProvider preparer;
    MapItemFactory listProvider;
    /**
     * Obtained at field initialisation, so it exists before the constructor calls inject.
     */
    private final MapComponent component = MapComponentHolder.getInstance().getMapComponent();

    public MapManager() {
        // Fills the package-private fields above; no method that uses them may run before this.
        component.inject(this);

        MapManager self = this;
        // Prepare the map config again whenever its remote version changes.
        AppServices.remoteConfig.addUpdateListener(set -> {
            if (set.contains("map_config_version")) {
                self.preparer.prepare();
            }
        });
    }

    /**
     * A slot counts as showable when it exists, is not marked available and its settings are not
     * complete.
     */
    private boolean isMapUsable(BannerSlot slot) {
        return slot != null && !slot.isAvailable() && !slot.getSettings().isComplete();
    }

    private Page createMapItem(BannerSlot slot) {
        EventBannerPanel panel = component.getRenderer();
        panel.setModel(slot);
        return panel;
    }

    /**
     * The repository is reset first, and the slot is then looked up again by its base path, so the
     * event carries the entry as reloaded rather than the instance passed in.
     */
    private void postMapChangeEvent(BannerSlot slot) {
        mapRepository.reset();
        BannerSlot updated = mapRepository.findById(slot.getBasePath());
        EventBus.post(new KeyValue("MAP_EVENT_CHANGE_EVENT", updated));
    }

    private void postMapChange() {
        mapRepository.reset();
        EventBus.post(new KeyValue("MAP_EVENT_CHANGE"));
    }

    public EventPanel getMapLoader() {
        return component.getSceneConfig();
    }

    public BannerSlot getMapById(String id) {
        return mapRepository.findById(id);
    }

    public ArrayList getMapList() {
        return listProvider.loadItems();
    }

    public MapPanel getMapStorage() {
        return component.getHudBuilder();
    }

    /**
     * Returns at most two panels, active map first, and none until the repository reports ready.
     * For example, if active and default share base path A, only one panel is returned; if the
     * default is B and usable, two are returned.
     */
    public Array getAvailableMaps() {
        Array maps = new Array();

        if (mapRepository.isReady()) {
            String activeId = null;

            BannerSlot active = mapRepository.getActive();
            if (isMapUsable(active)) {
                maps.add(createMapItem(active));
                activeId = active.getBasePath();
            }

            // The default map is only added when it differs from the active one.
            BannerSlot fallback = mapRepository.getDefault();
            if (isMapUsable(fallback) && !fallback.getBasePath().equals(activeId)) {
                maps.add(createMapItem(fallback));
            }
        }

        return maps;
    }

    public void prepareMaps() {
        preparer.prepare();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudDataChange(CloudDataChangeEvent event) {
        // Listeners hear of a change only when the sync reports that something changed.
        if (cloudState.syncAll()) {
            postMapChange();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsumeWorld(Filler filler) {
        // Nothing is posted when no item is waiting.
        BannerSlot slot = consumeSource.takeItem();
        if (slot != null) {
            postMapChangeEvent(slot);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumChange(ToggleFlag event) {
        postMapChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRewarded(UserRewardedEvent event) {
        // Only two reward names are handled; any other reward is ignored.
        if (event.getName().equals("EventTimeoutExtension")) {
            BannerSlot slot = timeoutSource.take();
            if (slot != null) {
                postMapChangeEvent(slot);
            }
        }

        if (event.getName().equals("MapUnlockEvent")) {
            BannerSlot slot = unlockSource.getPending();
            if (slot != null) {
                // The pending unlock is committed before the change event is posted.
                unlockSource.commit();
                postMapChangeEvent(slot);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRewarded(ScreenFlag event) {
        postMapChange();
    }
}
