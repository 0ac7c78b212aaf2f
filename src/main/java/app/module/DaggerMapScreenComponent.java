/*
 * Builds the map screen's objects from provider fields set in the private constructor and from
 * helper methods that create views on demand. Builder checks that both modules are given and makes
 * one component. inject() fills MapScreen's fields with providers, and the getters build the root
 * layer, input processor, finish dialog, HUD, overlay and loading background. Views built by
 * separate getters reach the same controller, stage and camera panner through the scoped provider
 * fields.
 */
package app.module;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galratec.sandbox.Utils.ClockProvider;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.Utils.SingletonSupplier;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.actors.ConfettiActor;
import com.galratec.sandbox.screens.MapScreen;
import com.galratec.sandbox.screens.MapScreen_MembersInjector;

import app.attrs.AppGame;
import app.banners.SaveSync;
import app.banners.SaveSyncProvider;
import app.flow.BackToMainListenerFactory;
import app.flow.CameraPanner;
import app.flow.DescriptorMapper;
import app.flow.DescriptorRouter;
import app.flow.DescriptorSaver;
import app.flow.FinishDialogController;
import app.flow.MapLauncher;
import app.gallery.ImageDownloader;
import app.gallery.ImageItem;
import app.gallery.ProgressReporter;
import app.hud.FinishDialog;
import app.hud.MapBackground;
import app.hud.MapLevelLayer;
import app.hud.ProgressBarBuilder;
import app.hud.RewardPanel;
import app.hud.WidgetActor;
import app.map.MapDownloader;
import app.maps.MapCloseTracker;
import app.maps.MapCloseTrackerProvider;
import app.maps.MapFlagStore;
import app.maps.MapFlagStoreProvider;
import app.maps.MapItemFactory;
import app.maps.MapItemFactoryProvider;
import app.maps.MapProgress;
import app.maps.MapProgressProvider;
import app.sdk.DataStore;
import di.Provider;
import di.scoped.ScopedProviderImpl;
import ui.reward.MapCompletePanel;
import ui.reward.RewardActorFactories;
import ui.reward.RewardDialogFactory;
import ui.screen.BackButtonPanel;
import ui.screen.ReloadButtonPanel;

/**
 * Wires the map screen from MapScreenModule and ScreenModule. One component serves one show():
 * the stage, popup manager, map controller, camera panner and finished item are shared inside it;
 * every other object is built anew on each request. The map atlas is read from the session's asset
 * manager when a view is built, so views needing it are only asked for once the loader is ready.
 */
public final class DaggerMapScreenComponent implements MapScreenComponent {
    private final MapScreenModule mapScreenModule;
    private final ScreenModule screenModule;

    private final Provider<PopupManager> popupManagerProvider;
    private final Provider<Stage> stageProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<MapSettings> mapSettingsProvider;
    private final Provider clockProvider;
    private final Provider<MapFlagStore> flagStoreProvider;
    private final Provider<MapCloseTracker> closeTrackerProvider;
    private final Provider<MapProgress> mapProgressProvider;
    private final Provider<MapItemFactory> itemFactoryProvider;
    private final Provider<SaveSync> saveSyncProvider;
    private final Provider<MapController> mapControllerProvider;
    private final Provider<MapDownloader> mapDownloaderProvider;
    private final Provider<ProgressReporter> progressReporterProvider;
    private final Provider<ImageItem> imageItemProvider;
    private final Provider<CameraPanner> cameraPannerProvider;

    @SuppressWarnings("unchecked")
    private DaggerMapScreenComponent(MapScreenModule mapScreenModule, ScreenModule screenModule) {
        this.mapScreenModule = mapScreenModule;
        this.screenModule = screenModule;
        // Scoped, so the stage's back listener and BackButtonPanel act on one popup manager.
        this.popupManagerProvider = ScopedProviderImpl.of(SingletonSupplier::create);
        // The first get() creates the stage and, through the listener, the popup manager; later
        // calls return that same stage.
        this.stageProvider = ScopedProviderImpl.of(() -> mapScreenModule.createStage(BackToMainListenerFactory.newInstance(popupManagerProvider.get())));
        this.preferencesProvider = () -> AppGame.getInstance().getPrefs();
        this.mapSettingsProvider = MapSettingsFactory.create();
        this.clockProvider = ClockProvider::createClock;
        this.flagStoreProvider = MapFlagStoreProvider.of(preferencesProvider);
        this.closeTrackerProvider = MapCloseTrackerProvider.of(preferencesProvider, mapSettingsProvider, clockProvider);
        this.mapProgressProvider = MapProgressProvider.of(preferencesProvider, mapSettingsProvider, clockProvider, closeTrackerProvider, flagStoreProvider);
        this.itemFactoryProvider = MapItemFactoryProvider.of(preferencesProvider, flagStoreProvider);
        // Not wrapped in ScopedProviderImpl here, unlike in DaggerMapComponent.
        this.saveSyncProvider = SaveSyncProvider.of(mapProgressProvider);
        // One MapController per component; the downloader, progress reporter, image item, level
        // layer, background, HUD and input processor all receive it.
        this.mapControllerProvider = ScopedProviderImpl.of(MapControllerFactory.create(itemFactoryProvider, mapProgressProvider, mapSettingsProvider, saveSyncProvider));
        // A new instance on each get(), each with its own ImageDownloader, around the shared
        // controller.
        this.mapDownloaderProvider = () -> new MapDownloader(mapControllerProvider.get(), new ImageDownloader());
        this.progressReporterProvider = () -> new ProgressReporter(mapControllerProvider.get());
        // Scoped, so MapScreen and the finish dialog's saver, controller and reward panel all work
        // on one ImageItem.
        this.imageItemProvider = ScopedProviderImpl.of(() -> ActionHandlerBinding.provideActionHandler(screenModule, mapControllerProvider.get()));
        // Scoped around the shared stage, so the level layer, the finish dialog controller and the
        // input processor pan one camera.
        this.cameraPannerProvider = ScopedProviderImpl.of(() -> new CameraPanner(stageProvider.get()));
    }

    /**
     * This is the only way to make the component, because the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    private TextureAtlas atlas() {
        return mapScreenModule.loadMapAtlas();
    }

    private DataStore dataStore() {
        return GameBinding.provideGame(mapScreenModule);
    }

    private MapLevelLayer mapLevelLayer() {
        // Each level layer gets a new router built on a fresh DataStore and DescriptorMapper with
        // the shared controller.
        DescriptorRouter router = new DescriptorRouter(dataStore(), mapControllerProvider.get(), new DescriptorMapper());
        return new MapLevelLayer(mapControllerProvider.get(), atlas(), itemFactoryProvider.get(), router, cameraPannerProvider.get());
    }

    /**
     * finishDialog() also calls this for MapCompletePanel, so that panel gets its own background
     * apart from the one getOverlay() returns.
     */
    private MapBackground mapBackground() {
        return new MapBackground(mapControllerProvider.get(), atlas(), itemFactoryProvider.get());
    }

    private FinishDialog finishDialog() {
        // The atlas, item and stage are fetched once here and passed to every part, so all parts
        // of the dialog use the same ones.
        TextureAtlas atlas = atlas();
        ImageItem item = imageItemProvider.get();
        Stage stage = stageProvider.get();
        // One confetti actor: the reward panel shows it for an unfinished map, the dialog for a
        // finished one.
        ConfettiActor confetti = new ConfettiActor();
        return new FinishDialog(
                new DescriptorSaver(item),
                new FinishDialogController(stage, item, cameraPannerProvider.get()),
                new RewardPanel(item, confetti, atlas),
                RewardActorFactories.create(RewardDialogFactory.create(stage, atlas, mapSettingsProvider.get()), atlas),
                atlas,
                item,
                new MapCompletePanel(mapBackground(), mapSettingsProvider.get()),
                confetti);
    }

    private WidgetActor widgetActor() {
        TextureAtlas atlas = atlas();
        // The controller is read once and reused for the progress bar and the reload launcher; the
        // back button gets the scoped popup manager.
        MapController controller = mapControllerProvider.get();
        return new WidgetActor(controller,
                new ProgressBarBuilder(atlas, controller),
                new ReloadButtonPanel(atlas, new MapLauncher(controller, dataStore(), mapProgressProvider.get())),
                new BackButtonPanel(atlas, popupManagerProvider.get()),
                SceneConfigBinding.provideSceneConfig(mapScreenModule));
    }

    @Override
    public void inject(MapScreen mapScreen) {
        // MapScreen receives providers rather than instances. From them it gets the scoped stage
        // and controller, and a new downloader or reporter on each get().
        MapScreen_MembersInjector.create(stageProvider, mapControllerProvider, mapDownloaderProvider, popupManagerProvider,
                progressReporterProvider, mapProgressProvider, imageItemProvider).injectMembers(mapScreen);
    }

    @Override
    public Actor getRoot() {
        // Each call builds a new level layer and router and reads the atlas again, so call it once
        // per screen and only after the atlas has loaded.
        return SceneActorBinding.provideActor(mapScreenModule, mapLevelLayer());
    }

    @Override
    public InputProcessor getInputProcessor() {
        // Input handling gets the same stage, controller and camera panner as the views.
        return InputProcessorBinding.provideInputProcessor(mapScreenModule, stageProvider.get(), mapControllerProvider.get(), cameraPannerProvider.get());
    }

    @Override
    public CloseableWindow getMapActor() {
        // Each call makes a new finish dialog with its own confetti, reward panel and background.
        return ActorBinding.provideActor(screenModule, finishDialog());
    }

    @Override
    public Actor getHud() {
        return mapScreenModule.asWidget(widgetActor());
    }

    /**
     * The map's backgrounds alone, scaled to fill the height; MapScreen sizes it to the screen.
     */
    @Override
    public Actor getOverlay() {
        return mapScreenModule.configureScaling(mapBackground());
    }

    /**
     * Shown while the map loads; it needs nothing from the map atlas.
     */
    @Override
    public Actor getBackground() {
        return mapScreenModule.createOverlay();
    }

    public static final class Builder {
        private MapScreenModule mapScreenModule;
        private ScreenModule screenModule;

        private Builder() {
        }

        public Builder mapScreenModule(MapScreenModule mapScreenModule) {
            this.mapScreenModule = di.Providers.checkNotNull(mapScreenModule);
            return this;
        }

        public Builder screenModule(ScreenModule screenModule) {
            this.screenModule = di.Providers.checkNotNull(screenModule);
            return this;
        }

        public MapScreenComponent build() {
            // Both modules are required; a missing one fails here at build() instead of later
            // inside a provider.
            if (mapScreenModule == null) {
                throw new IllegalStateException(MapScreenModule.class.getCanonicalName() + " must be set");
            }
            if (screenModule == null) {
                throw new IllegalStateException(ScreenModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerMapScreenComponent(mapScreenModule, screenModule);
        }
    }
}
