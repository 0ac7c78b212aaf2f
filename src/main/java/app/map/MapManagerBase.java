/*
 * Static setters through which the dependency injector fills MapManager's package-private
 * collaborator fields, one setter per field. They work only because this class shares the package
 * with MapManager, whose fields have no access modifier.
 */
package app.map;

import app.banners.BannerRepository;
import app.banners.SaveSync;
import app.maps.MapItemFactory;
import app.flow.ItemConsumer;
import app.flow.PendingItemHolder;
import app.flow.ScoreCommitter;
import di.MapInjectable;
import config.maps.MapConfigProvider;

public abstract class MapManagerBase implements MapInjectable {
    public static void injectTimeoutSource(MapManager manager, PendingItemHolder timeoutSource) {
        manager.timeoutSource = timeoutSource;
    }

    public static void injectConsumeSource(MapManager manager, ItemConsumer consumeSource) {
        manager.consumeSource = consumeSource;
    }

    public static void injectCloudState(MapManager manager, SaveSync cloudState) {
        manager.cloudState = cloudState;
    }

    public static void injectPreparer(MapManager manager, MapConfigProvider preparer) {
        manager.preparer = preparer;
    }

    public static void injectMapRepository(MapManager manager, BannerRepository mapRepository) {
        manager.mapRepository = mapRepository;
    }

    public static void injectListProvider(MapManager manager, MapItemFactory listProvider) {
        manager.listProvider = listProvider;
    }

    public static void injectUnlockSource(MapManager manager, ScoreCommitter unlockSource) {
        manager.unlockSource = unlockSource;
    }
}
