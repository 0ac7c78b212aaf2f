/*
 * Downloads a map's layout file and its background images into local storage and reports when they
 * are ready to use. load resets the ready flag, queues the shared map atlas on the session's asset
 * manager, and either downloads the map file or reads the local copy. It then passes control to
 * loadLayout, which parses the file, hands the layout to the controller and starts downloadImages.
 * A counter of unfinished backgrounds is shared between the download callbacks and sets allReady
 * at zero. isReady must be polled, because it also advances the asset loading.
 */
package app.map;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.gallery.ImageDownloader;
import app.gallery.ImageLayout;
import app.module.MapController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galratec.sandbox.Utils.MessageTask;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MapDownloader implements Disposable {
    private final MapController layoutStore;
    private final ImageDownloader downloader;
    /**
     * Set to true by onDownloadFinished only, once the counter reaches zero; load clears it again
     * for each new map.
     */
    private final AtomicBoolean allReady = new AtomicBoolean(false);
    /**
     * Backgrounds still being fetched for the current map.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    private String mapId = null;

    public MapDownloader(MapController layoutStore, ImageDownloader downloader) {
        this.layoutStore = layoutStore;
        this.downloader = downloader;
    }

    /**
     * Called once per background, either at once for a local file or from a download callback; the
     * call that brings the count to zero marks the map ready.
     */
    private void onDownloadFinished() {
        if (pendingCount.decrementAndGet() <= 0) {
            allReady.set(true);
        }
    }

    private void logError(String message) {
        AppServices.logger.error(message);
    }

    /**
     * The map JSON holds a "background" string array and an "images" object whose children each
     * give x, y, width and height, with the child's key used as the image name.
     */
    private void loadLayout() {
        FileHandle handle = getMapFile();
        JsonValue root = new JsonReader().parse(handle.readString());
        String[] backgrounds = root.get("background").asStringArray();
        JsonValue.JsonIterator iterator = root.get("images").iterator();
        Array layouts = new Array();

        for (JsonValue item : iterator) {
            layouts.add(new ImageLayout(item.getFloat("x"), item.getFloat("y"), item.getFloat("width"), item.getFloat("height"), item.name));
        }

        // The controller gets the layout before any background download starts.
        layoutStore.initialize(mapId, backgrounds, layouts);
        downloadImages(backgrounds);
    }

    /**
     * Lets the anonymous failure callbacks reach the private logger method.
     */
    static void reportFailure(MapDownloader self, String message) {
        self.logError(message);
    }

    private void downloadImages(String[] backgrounds) {
        // The counter is set before the loop because local files decrement it during the loop; for
        // example, with 3 backgrounds of which 2 exist, it drops to 1 and the remaining download
        // takes it to 0.
        pendingCount.set(backgrounds.length);
        for (String background : backgrounds) {
            // Each background is stored at a path built from the map id and background name, so a
            // file found there is reused.
            FileHandle handle = Gdx.files.local(MapFiles.buildPath(mapId, background));
            if (!handle.exists()) {
                String url = MapUrls.backgroundUrl(mapId, background);
                MapDownloader self = this;
                downloader.download(url, handle, () -> self.onDownloadFinished(), new MessageTask() {
                    @Override
                    public void run() {
                        reportFailure(MapDownloader.this, "Background download failed");
                    }
                });
            } else {
                onDownloadFinished();
            }
        }
    }

    private FileHandle getMapFile() {
        return Gdx.files.local(MapFiles.mapFile(mapId));
    }

    /**
     * Must be called before isReady means anything, since it sets the map id used by every path
     * and URL.
     */
    public void load(String mapId) {
        this.mapId = mapId;
        allReady.set(false);
        // Queued only; the asset manager loads it step by step as isReady calls update.
        AppGame.getCurrentSession().getAssets().load("map/map.atlas", TextureAtlas.class);
        FileHandle handle = getMapFile();
        if (!handle.exists()) {
            MapDownloader self = this;
            downloader.download(MapUrls.mapUrl(mapId), handle, () -> self.loadLayout(), new MessageTask() {
                @Override
                public void run() {
                    reportFailure(MapDownloader.this, message);
                }
            });
        } else {
            loadLayout();
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * Each call advances asset loading by one step, so this is meant to be polled, for example
     * once per frame. It is true only when the atlas has loaded and every background has finished.
     */
    public boolean isReady() {
        AppGame.getCurrentSession().getAssets().update();
        boolean ready = AppGame.getCurrentSession().getAssets().isLoaded("map/map.atlas");
        return allReady.get() && ready;
    }
}
