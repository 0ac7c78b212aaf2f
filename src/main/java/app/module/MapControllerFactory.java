/*
 * Builds MapController instances from four dependency providers. get() resolves every provider on
 * each call and constructs a new controller each time, so controllers are never shared through
 * this factory. provideController does the construction directly for callers that already hold the
 * dependencies. The constructor is private, so factory instances come only from create.
 */
package app.module;

import app.banners.SaveSync;
import app.maps.MapItemFactory;
import app.maps.MapProgress;
import di.Provider;

public final class MapControllerFactory implements Provider<MapController> {
    private final Provider<MapItemFactory> cellFactoryProvider;

    private final Provider<MapProgress> storeProvider;

    private final Provider<MapSettings> configProvider;

    private final Provider<SaveSync> progressTrackerProvider;

    private MapControllerFactory(Provider<MapItemFactory> cellFactoryProvider,
            Provider<MapProgress> storeProvider, Provider<MapSettings> configProvider,
            Provider<SaveSync> progressTrackerProvider) {
        this.cellFactoryProvider = cellFactoryProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.progressTrackerProvider = progressTrackerProvider;
    }

    @Override
    public MapController get() {
        return provideController(cellFactoryProvider.get(), storeProvider.get(), configProvider.get(), progressTrackerProvider.get());
    }

    public static MapControllerFactory create(Provider<MapItemFactory> cellFactoryProvider,
            Provider<MapProgress> storeProvider, Provider<MapSettings> configProvider,
            Provider<SaveSync> progressTrackerProvider) {
        return new MapControllerFactory(cellFactoryProvider, storeProvider, configProvider, progressTrackerProvider);
    }

    /**
     * A plain constructor call with no Providers.checkNotNull step, unlike the binding helpers in
     * this package.
     */
    public static MapController provideController(MapItemFactory cellFactory, MapProgress store,
            MapSettings config, SaveSync progressTracker) {
        return new MapController(cellFactory, store, config, progressTracker);
    }
}
