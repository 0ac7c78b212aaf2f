/*
 * Builds every map-event object from provider functions that the constructor creates once; each
 * provider reads the providers it depends on only when asked. Providers wrapped in
 * ScopedProviderImpl hold the shared objects, and the others are not cached here. inject() hands a
 * MapManager that state through MapManagerBase setters. getHudBuilder(), getRenderer() and
 * getSceneConfig() each assemble fresh panels around the same state.
 */
package app.module;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.galratec.sandbox.Utils.ClockProvider;

import app.attrs.AppGame;
import app.banners.BannerRepository;
import app.banners.BannerRepositoryImpl;
import app.banners.BannerRepositoryProvider;
import app.banners.SaveSync;
import app.banners.SaveSyncProvider;
import app.flow.ItemConsumer;
import app.flow.ItemConsumerFactory;
import app.flow.PendingItemHolder;
import app.flow.PendingItemHolderFactory;
import app.flow.ScoreCommitter;
import app.flow.ScoreCommitterFactory;
import app.gallery.ImageDownloader;
import app.map.MapManager;
import app.map.MapManagerBase;
import app.map2.EventBannerFactory;
import app.map2.EventBannerPanel;
import app.maps.MapCloseTracker;
import app.maps.MapCloseTrackerProvider;
import app.maps.MapFlagStore;
import app.maps.MapFlagStoreProvider;
import app.maps.MapItemFactory;
import app.maps.MapItemFactoryProvider;
import app.maps.MapProgress;
import app.maps.MapProgressProvider;
import config.maps.MapConfigManager;
import config.maps.MapConfigManagerFactory;
import config.maps.MapConfigProvider;
import config.maps.TestMapConfigManager;
import config.maps.TestMapConfigManagerFactory;
import di.Provider;
import di.scoped.ScopedProviderImpl;
import mapui.AdButtonFactory;
import mapui.ClockWidget;
import mapui.EventCardFactory;
import mapui.EventListPanel;
import mapui.EventPanel;
import mapui.MapPanel;
import mapui.MapPanelBinder;
import mapui.MapPanelFactory;
import mapui.ThumbnailFactory;

/**
 * Wires the map events for the whole app, from UiModule. The skin, the config managers, the banner
 * repository and the holders of a pending unlock, purchase or time extension are shared, so the
 * views that start one and MapManager that finishes it see the same object. Panels are built anew
 * on each request.
 */
public final class DaggerMapComponent implements MapComponent {
    private final UiModule uiModule;

    private final Provider<Skin> skinProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<MapSettings> mapSettingsProvider;
    /**
     * Raw type, hence the unchecked suppression on the constructor; each get() calls
     * ClockProvider.createClock() again.
     */
    private final Provider clockProvider;
    private final Provider<MapFlagStore> flagStoreProvider;
    private final Provider<MapCloseTracker> closeTrackerProvider;
    private final Provider<MapProgress> mapProgressProvider;
    private final Provider<MapItemFactory> itemFactoryProvider;
    private final Provider<SaveSync> saveSyncProvider;
    private final Provider<ImageDownloader> downloaderProvider;
    private final Provider<String> languageProvider;
    private final Provider<MapConfigManager> mapConfigManagerProvider;
    private final Provider<TestMapConfigManager> testMapConfigManagerProvider;
    private final Provider<MapConfigProvider> itemSourceProvider;
    private final Provider<BannerRepositoryImpl> bannerRepositoryImplProvider;
    private final Provider<BannerRepository> bannerRepositoryProvider;
    private final Provider<PendingItemHolder> pendingItemHolderProvider;
    private final Provider<ItemConsumer> itemConsumerProvider;
    private final Provider<ScoreCommitter> scoreCommitterProvider;

    @SuppressWarnings("unchecked")
    DaggerMapComponent(UiModule uiModule) {
        this.uiModule = uiModule;
        // Providers are assigned in dependency order, because each factory takes provider fields
        // assigned above it; a field used before its assignment would still be null.
        this.skinProvider = ScopedProviderImpl.of(SkinFactory.create(uiModule));
        // AppGame.getInstance() is not called until a get(), so building this component does not
        // need the game instance yet.
        this.preferencesProvider = () -> AppGame.getInstance().getPrefs();
        this.mapSettingsProvider = MapSettingsFactory.create();
        this.clockProvider = ClockProvider::createClock;
        this.flagStoreProvider = MapFlagStoreProvider.of(preferencesProvider);
        this.closeTrackerProvider = MapCloseTrackerProvider.of(preferencesProvider, mapSettingsProvider, clockProvider);
        this.mapProgressProvider = MapProgressProvider.of(preferencesProvider, mapSettingsProvider, clockProvider, closeTrackerProvider, flagStoreProvider);
        this.itemFactoryProvider = MapItemFactoryProvider.of(preferencesProvider, flagStoreProvider);
        // Scoped, so the item consumer and the score committer below write through one SaveSync.
        this.saveSyncProvider = ScopedProviderImpl.of(SaveSyncProvider.of(mapProgressProvider));
        // A new ImageDownloader on each get(); the config managers receive this provider, not an
        // instance.
        this.downloaderProvider = ImageDownloader::new;
        this.languageProvider = LanguageFactory.create(uiModule);
        // The live and test managers receive the same four providers, and each is kept once made.
        this.mapConfigManagerProvider = ScopedProviderImpl.of(MapConfigManagerFactory.create(downloaderProvider, preferencesProvider, languageProvider, mapProgressProvider));
        this.testMapConfigManagerProvider = ScopedProviderImpl.of(TestMapConfigManagerFactory.create(downloaderProvider, preferencesProvider, languageProvider, mapProgressProvider));
        this.itemSourceProvider = ItemSourceFactory.create(uiModule, mapConfigManagerProvider, testMapConfigManagerProvider);
        this.bannerRepositoryImplProvider = ScopedProviderImpl.of(BannerRepositoryProvider.of(itemSourceProvider, mapProgressProvider, mapSettingsProvider));
        // Not scoped: each get() passes the one scoped BannerRepositoryImpl through
        // MapPresenterBinding with uiModule. The wrapped implementation is shared even when the
        // returned object is new.
        this.bannerRepositoryProvider = () -> MapPresenterBinding.provideMapPresenter(uiModule, bannerRepositoryImplProvider.get());
        this.pendingItemHolderProvider = ScopedProviderImpl.of(PendingItemHolderFactory.of(mapProgressProvider));
        // clockWidget() and inject() both read pendingItemHolderProvider, and thumbnailFactory()
        // and inject() both read itemConsumerProvider; scoping gives both sides one object.
        this.itemConsumerProvider = ScopedProviderImpl.of(ItemConsumerFactory.of(mapProgressProvider, saveSyncProvider));
        this.scoreCommitterProvider = ScopedProviderImpl.of(ScoreCommitterFactory.of(mapProgressProvider, mapSettingsProvider, saveSyncProvider));
    }

    /**
     * Built fresh per call, so eventListPanel() and getRenderer() each get their own factory,
     * which shares the skin and the item consumer.
     */
    private ThumbnailFactory thumbnailFactory() {
        return new ThumbnailFactory(skinProvider.get(), itemConsumerProvider.get());
    }

    private ClockWidget clockWidget() {
        return new ClockWidget(skinProvider.get(), pendingItemHolderProvider.get());
    }

    private EventListPanel eventListPanel() {
        // The skin is fetched once and reused for the ad buttons and event cards; both factories
        // are built anew for every list.
        Skin skin = skinProvider.get();
        AdButtonFactory adButtonFactory = new AdButtonFactory(skin, mapProgressProvider.get(), mapSettingsProvider.get(), scoreCommitterProvider.get());
        return new EventListPanel(new EventCardFactory(skin, clockWidget(), thumbnailFactory(), adButtonFactory));
    }

    @Override
    public void inject(MapManager manager) {
        // The holder, consumer, sync and committer passed here are the scoped instances. A second
        // MapManager injected from this component shares that state with the first.
        MapManagerBase.injectTimeoutSource(manager, pendingItemHolderProvider.get());
        MapManagerBase.injectConsumeSource(manager, itemConsumerProvider.get());
        MapManagerBase.injectCloudState(manager, saveSyncProvider.get());
        MapManagerBase.injectPreparer(manager, itemSourceProvider.get());
        MapManagerBase.injectMapRepository(manager, bannerRepositoryProvider.get());
        MapManagerBase.injectListProvider(manager, itemFactoryProvider.get());
        MapManagerBase.injectUnlockSource(manager, scoreCommitterProvider.get());
    }

    @Override
    public MapPanel getHudBuilder() {
        MapPanel panel = MapPanelFactory.create(bannerRepositoryProvider.get(), skinProvider.get());
        // Binding happens before the return, so callers never get an unbound panel.
        MapPanelBinder.bindMapView(panel, eventListPanel());
        return panel;
    }

    @Override
    public EventBannerPanel getRenderer() {
        // Each call makes a new banner panel with its own thumbnail factory.
        return EventBannerFactory.create(skinProvider.get(), thumbnailFactory());
    }

    @Override
    public EventPanel getSceneConfig() {
        // A new panel and clock widget per call, around the shared repository and pending item
        // holder.
        return new EventPanel(bannerRepositoryProvider.get(), clockWidget(), skinProvider.get());
    }
}
