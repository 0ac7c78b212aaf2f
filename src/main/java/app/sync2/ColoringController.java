/*
 * Runs an automatic pass that colors a queue of pictures one after another. setActive(true) loads
 * up to 100 matching entries and opens the main screen. onMainScreenLoad starts fetching the head
 * of the queue through the InputRouter, and render, called each frame, opens the coloring screen
 * when that fetch ends or returns to main if the file is missing. onColoringScreenLoad colors the
 * whole map once, and onColoringFinish starts the next entry or deactivates when the queue is
 * empty. Screen switches are posted with Gdx.app.postRunnable.
 */
package app.sync2;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.download.ImageDownloader;
import app.filter.CountFilter;
import app.filter.FilterGroup;
import app.filter.FlagFilter;
import app.filter.ModeFilter;
import app.filter.StatusFilter;
import app.loading.InputRouter;
import app.panels.ColoredImagesPanel;
import app.picture.PictureEntry;
import app.sdk.DataStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;

import java.util.ArrayList;

public class ColoringController {
    private final InputRouter painter = new InputRouter(new ImageDownloader());
    /**
     * This flag stops onColoringScreenLoad from coloring the same map twice, and onColoringFinish
     * clears it for the next picture.
     */
    private boolean mapLoaded = false;
    private int totalImages = 0;
    /**
     * Set after a fetch starts and cleared by render once it has acted on the finished download,
     * so each picture opens the coloring screen at most once.
     */
    private PictureEntry currentImage = null;
    private ArrayList queue = new ArrayList();
    private boolean busy;

    Stage stage;
    ColoredImagesPanel view;

    private void loadQueue() {
        FilterGroup group = new FilterGroup();
        group.addCondition(new StatusFilter(0, false));
        group.addCondition(new ModeFilter(0, false));
        group.addCondition(new CountFilter(new int[]{0, 1}));
        if (!AppState.isRestricted()) {
            group.addCondition(new FlagFilter(0, false));
        }
        DataStore gp = AppGame.getInstance().getServiceConfig();

        // The queue is replaced, not appended, and holds at most 100 entries; totalImages records
        // its starting size for the counter.
        queue = (gp.loadAll(group, 100));
        totalImages = queue.size();
    }

    private void startNextImage() {
        if (queue.size() > 0) {
            // With 7 of 10 left, for example, the counter shows 7 and 10; the count is taken
            // before the head is removed on the posted runnable.
            view.updateCounter(queue.size(), totalImages);

            // The head is read and removed inside the posted runnable, not here. If setEntry or
            // fetchFile throws, the error is logged, currentImage stays unset and the entry
            // remains at the head.
            Gdx.app.postRunnable(() -> {
                try {
                    PictureEntry entry = (PictureEntry) queue.get(0);
                    Gdx.app.log("#PAINTER", "Start image " + entry.getId());
                    painter.setEntry(entry);
                    painter.fetchFile();
                    currentImage = entry;
                    queue.remove(entry);
                } catch (Exception e) {
                    Gdx.app.error("#PAINTER", e.getMessage());
                }
            });
        }
    }

    private void returnToMain() {
        setActive(false);
        openMainScreen();
    }

    public void render() {
        // The stage and panel are created on the first render, and the stage becomes the input
        // processor at that point.
        if (stage == null) {
            stage = new Stage();
            Gdx.input.setInputProcessor(stage);
        }
        if (view == null) {
            view = new ColoredImagesPanel();
            view.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            stage.addActor(view);
            view.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    handleExitClick(ColoringController.this);
                }
            });
        }
        // This block acts only after the router reports the download done: a missing file ends the
        // run, and any other result opens the coloring screen on the render thread.
        if (currentImage != null && !painter.isDownloading()) {
            if (painter.isMissing()) {
                AppServices.logger.e("Image load failed");
                returnToMain();
            } else {
                // Open painter screen
                ADescriptor mapDescriptor = DescriptorFactory.create(AppGame.getInstance().getServiceConfig(), currentImage);
                Gdx.app.postRunnable(() -> {
                    // Open Coloring screen
                    AppGame.getInstance().switchScreen(new ColoringScreen(mapDescriptor), false);
                });
            }
            currentImage = null;
        }

        stage.getViewport().apply();
        stage.draw();
    }

    static void handleExitClick(ColoringController coloringController) {
        coloringController.returnToMain();
    }

    public boolean isPainting() {
        return busy;
    }

    protected void openMainScreen() {
        Gdx.app.postRunnable(() -> {
            AppGame.getInstance().switchScreen(new MainScreen(false), false);
        });
    }

    public void onColoringFinish() {
        Gdx.app.log("#PAINTER", "OnColoringFinish " + queue.size());
        if (queue.size() == 0) {
            setActive(false);
            openMainScreen();
        } else {
            startNextImage();
        }
        mapLoaded = false;
    }

    public void onColoringScreenLoad(TileMap tileMap) {
        if (!mapLoaded) {
            Gdx.app.log("#PAINTER", "OnColoringScreenLoad " + queue.size());
            Gdx.app.postRunnable(tileMap::colorAll);
            mapLoaded = true;
        }
    }

    public void onMainScreenLoad() {
        Gdx.app.log("#PAINTER", "OnMainScreenLoad " + queue.size());
        startNextImage();
    }

    /**
     * Only a change of value has any effect. Activating loads a fresh queue and opens the main
     * screen so onMainScreenLoad can start the first picture, while deactivating only clears the
     * flag.
     */
    public ColoringController setActive(boolean value) {
        if (this.busy != value) {
            this.busy = value;
            if (value) {
                loadQueue();
                openMainScreen();
            }
        }
        return this;
    }


}
