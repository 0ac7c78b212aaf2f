/*
 * Screen that shows one map. show builds a dependency component, which injects the stage, loader,
 * popup manager and progress reporter, then starts loading the map and registers for events. Once
 * the loader is ready, render rebuilds the stage, choosing a full-screen overlay or the HUD by
 * whether the map's BannerSlot is available, and rebuilds again when a countdown check sees that
 * availability change. The handlers for a premium toggle and for dialog requests post their stage
 * changes to the render thread. hide unregisters the screen and disposes the stage.
 */
package com.galratec.sandbox.screens;

import app.map.MapDownloader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import eventbus.EventBus;
import eventbus.Subscribe;

import app.module.DaggerMapScreenComponent;
import app.module.MapController;
import app.module.MapScreenComponent;
import app.module.MapScreenModule;
import app.module.ScreenModule;

import app.gallery.ImageItem;
import app.gallery.ProgressReporter;

import app.maps.MapProgress;

import app.banners.BannerSlot;

import app.maps.CountdownTimer;

import org.greenrobot.eventbus.ThreadMode;

import app.attrs.AppGame;
import app.attrs.AppServices;

import app.events.ActorHolder;
import app.events.ToggleFlag;

import layout.LayoutGroup;

import app.sdk.DataStore;

public class MapScreen extends ScreenAdapter {
    private static final String TAG = "MapScreen";
    private final DataStore manager;
    private final String mapName;
    /**
     * Looked up by map name once at construction; its availability chooses between overlay and
     * HUD, and render polls it.
     */
    private final BannerSlot event;
    /**
     * Built on the same slot; render compares availability with mapLocked only when shouldUpdate
     * returns true.
     */
    private final CountdownTimer trackTimeChange;
    /**
     * Fields without private access are set by MapScreen_MembersInjector during show and are null
     * until show runs.
     */
    MapController mapConfig;
    MapDownloader mapLoader;
    PopupManager closeDialogManager;
    ProgressReporter analytic;
    Stage ui;
    MapProgress unlock;
    ImageItem descriptorStorage;
    /**
     * Holds the value event.isAvailable() had at the last rebuild, so true means the overlay was
     * chosen.
     */
    private boolean mapLocked = false;
    /**
     * False until render has built the stage content; setting it back to false forces a rebuild on
     * the next ready frame.
     */
    private boolean ready = false;
    private ADescriptor descriptor;
    /**
     * descriptor and justFinished should be set through setFinishData before show, because show
     * passes them into the component's ScreenModule.
     */
    private boolean justFinished;
    private MapScreenComponent mapScreenComponent;

    public MapScreen(DataStore manager, String mapName) {
        this.manager = manager;
        this.mapName = mapName;
        event = AppGame.getInstance().getLifecycle().getMapById(mapName);
        trackTimeChange = new CountdownTimer(event);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (ui != null) {
            ui.dispose();
            ui = null;
        }
    }

    @Override
    public void hide() {
        try {
            EventBus.unregister(this);
            dispose();
            AppServices.reporter.log(getClass().getSimpleName() + ":hide()");
        } catch (Exception e) {
            AppServices.reporter.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumChange(ToggleFlag event) {
        // Precondition: an actor named main exists and is a LayoutGroup; otherwise the cast or
        // call throws on the render thread.
        Gdx.app.postRunnable(() -> ((LayoutGroup) ui.getRoot().findActor("main")).reset());
    }

    @Subscribe
    public void onShowDialog(ActorHolder event) {
        // Runs on the render thread; if no static group exists yet, the dialog is dropped,
        // otherwise it is pushed to the popup manager and then added on top of that group.
        Gdx.app.postRunnable(() -> {
            Group tableWithButtons = (Group) ui.getRoot().findActor("static");
            if (tableWithButtons != null) {
                closeDialogManager.pushWithAdCheck(event.getTarget());
                tableWithButtons.addActor((Actor) event.getTarget());
            }
        });
    }

    @Override
    public void render(float delta) {
        try {
            Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // rebuild the map when the lock state changed
            if (trackTimeChange.shouldUpdate() && (event.isAvailable() != mapLocked)) {
                ready = false;
            }
            // Nothing is built until the loader reports ready, so early frames draw only the
            // background that show added.
            if (!ready && mapLoader.isReady()) {
                analytic.reportProgress();
                // clear removes every actor, the background included, so each rebuild starts from
                // an empty stage.
                ui.clear();
                // If the event is available, a full-screen overlay is used; otherwise the HUD. The
                // map root goes to the back, so either one draws on top of it.
                if (event.isAvailable()) {
                    Actor overlay = mapScreenComponent.getOverlay();
                    overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    ui.addActor(overlay);
                } else {
                    ui.addActor(mapScreenComponent.getHud());
                }
                // Stored after the choice, so the next change check compares against what is now
                // on screen.
                mapLocked = event.isAvailable();
                Group mapActor = (Group) mapScreenComponent.getRoot();
                ui.addActor(mapActor);
                mapActor.toBack();

                // With finish data set, a closeable window is placed above everything else and
                // registered with the popup manager.
                if (descriptor != null) {
                    CloseableWindow closeableWindow = mapScreenComponent.getMapActor();
                    ui.addActor(closeableWindow);
                    closeDialogManager.push(closeableWindow, false);
                }
                ready = true;
            }
            if (ui != null) {
                ui.act();
                ui.draw();
            }
        } catch (Exception e) {
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The viewport is updated only when the size differs from the stage's; true recenters the
        // camera.
        if (ui != null && (width != ui.getWidth() || height != ui.getHeight())) {
            ui.getViewport().update(width, height, true);
        }
    }

    /**
     * show reads both values when it builds the component, so values set after show reach only
     * render's descriptor check.
     */
    public void setFinishData(ADescriptor descriptor, boolean justFinished) {
        this.descriptor = descriptor;
        this.justFinished = justFinished;
    }

    @Override
    public void show() {
        // The component is rebuilt on each show, and inject fills the package-private fields, so
        // ui, mapLoader and the others exist only from this point on.
        mapScreenComponent = DaggerMapScreenComponent.builder().mapScreenModule(new MapScreenModule(manager)).screenModule(new ScreenModule(descriptor, justFinished)).build();
        mapScreenComponent.inject(MapScreen.this);
        try {
            mapLoader.load(mapName);
        } catch (Exception e) {
            Gdx.app.postRunnable(() -> {
                AppGame.getInstance().setScreen(new MainScreen(false));
            });
        }
        ui.addActor(mapScreenComponent.getBackground());
        // Input goes to the component's processor rather than straight to ui.
        Gdx.input.setInputProcessor(mapScreenComponent.getInputProcessor());
        try {
            EventBus.register(this);
            AppServices.reporter.log(getClass().getSimpleName() + ":show()");
        } catch (Exception e) {
            AppServices.reporter.logException(e);
        }
    }

}
