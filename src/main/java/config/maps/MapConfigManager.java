/*
 * Keeps a list of selectable maps read from a JSON config file in local storage, downloading that
 * file first when it is missing or its stored version differs from the remote setting. prepare()
 * is the entry point: an atomic flag lets only one load run at a time, and the load ends in
 * loadMaps(), which fills the list, sets the ready flag and posts a MAP_EVENT_CHANGE event. The
 * getters only read what the last loadMaps() left, so they return null or an empty list until
 * then.
 */
package config.maps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galratec.sandbox.Utils.MessageTask;

import eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import app.attrs.AppServices;

import app.banners.ThemeEntry;

import app.events.KeyValue;

import app.gallery.ImageDownloader;

import app.maps.MapProgress;

import app.map.MapFiles;

import app.map.MapUrls;

/**
 * Download and manage possible maps.
 */
public class MapConfigManager implements MapConfigProvider {

    /**
     * Key read from the "active" JSON field; stays null until a parse gets that far.
     */
    private String activeMap;

    private String defaultMap;

    /**
     * Set by prepare() and cleared at the end of loadMaps() or when the download fails.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Returned as-is by getMaps(), so callers see it cleared and refilled on every loadMaps().
     */
    private final Array<ThemeEntry> maps = new Array<>();

    private final ImageDownloader downloader;

    /**
     * Becomes true after any finished parse, including one that threw, but stays false after a
     * failed download.
     */
    private boolean loaded = false;

    private final Preferences preferences;

    private final String locale;

    private final MapProgress configStore;

    /**
     * Creates the manager.
     *
     * @param downloader used to download the map json.
     */
    public MapConfigManager(ImageDownloader downloader, Preferences preferences, String locale, MapProgress configStore) {
        this.preferences = preferences;
        this.downloader = downloader;
        this.locale = locale;
        this.configStore = configStore;
    }

    private Color parseColor(JsonValue color) {
        // A missing color yields a new Color copied from Color.BLACK, so changing it leaves the shared
        // constant untouched.
        return color != null ? Color.valueOf(color.asString()) : new Color(Color.BLACK);
    }

    /**
     * A child named like the locale wins and ends the scan; an "en" child is kept as fallback.
     * With locale "de", {"en":"Forest","de":"Wald"} gives "Wald"; with locale "fr" it gives
     * "Forest"; with neither key it gives "unknown". A null label throws on iterator(), which
     * loadMaps catches.
     */
    private String pickLabel(JsonValue label) {
        String pickedA = null;
        String pickedB = null;
        for (JsonValue child : label.iterator()) {
            if (child.name().equals("en")) {
                // English label pick.
                pickedB = child.asString();
            } else if (child.name().equals(locale)) {
                pickedA = child.asString();
                break;
            }
        }
        if (pickedA != null) {
            return pickedA;
        }
        if (pickedB != null) {
            return pickedB;
        }
        return "unknown";
    }

    private FileHandle localConfigFile() {
        return Gdx.files.local(MapFiles.configFileName());
    }

    private int remoteVersion() {
        return AppServices.settings.getInt("map_config_version");
    }

    /**
     * Parses the result and fills maps.
     */
    private void loadMaps() {
        // Clears the list before parsing, so a parse error leaves only the entries added before
        // the exception.
        final FileHandle f = localConfigFile();
        maps.clear();
        try {
            JsonValue root = new JsonReader().parse(f.readString("UTF-8"));
            activeMap = root.getString("active");
            // Both the active and default keys are passed to configStore.recordAdWatched when
            // present.
            applyMap(activeMap);

            defaultMap = root.getString("default");
            applyMap(defaultMap);

            // This local shadows the field, hence this.maps below.
            JsonValue maps = root.get("maps");

            // Each child's JSON name becomes the entry key; a missing "show" or a bad color string
            // throws and stops the loop.
            for (JsonValue map : maps.iterator()) {
                ThemeEntry entry = new ThemeEntry(
                        map.name(),
                        pickLabel(map.get("label")),
                        parseColor(map.get("textColor")),
                        parseColor(map.get("buttonColor")),
                        map.getBoolean("show")
                );
                this.maps.add(entry);
            }

        } catch (Exception e) {
            Gdx.app.error("#MAP", e.getMessage());
            AppServices.logger.logException(e);
        }
        // Runs after both success and caught failure, so the flag is always released and listeners
        // are always told.
        loading.set(false);
        loaded = true;
        EventBus.post(new KeyValue("MAP_EVENT_CHANGE"));
    }

    private void saveVersionAndLoad() {
        // The version is saved before parsing, so a file that downloaded but fails to parse is not
        // fetched again until the remote version changes.
        preferences.putInteger("map_config_version", remoteVersion());
        preferences.flush();
        loadMaps();
    }

    private void applyMap(String map) {
        if (map != null) {
            configStore.recordAdWatched(map);
        }
    }

    @Override
    public String getActiveMap() {
        return activeMap;
    }

    @Override
    public Array<ThemeEntry> getMaps() {
        return maps;
    }

    @Override
    public String getDefault() {
        return defaultMap;
    }

    protected String getConfigUrl() {
        return MapUrls.getDefaultUrl();
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    /**
     * Overridable so a subclass can force a download on every prepare().
     */
    protected boolean isVersionStale() {
        return preferences.getInteger("map_config_version") != remoteVersion();
    }

    @Override
    public void prepare() {
        // A second call while a load is in progress is ignored rather than queued.
        if (loading.compareAndSet(false, true)) {
            final FileHandle file = localConfigFile();
            if (file.exists() && !isVersionStale()) {
                loadMaps();
            } else {
                final MapConfigManager self = this;
                downloader.download(
                        getConfigUrl(),
                        file,
                        () -> self.saveVersionAndLoad(),
                        new MessageTask() {
                            @Override
                            public void run() {
                                Gdx.app.error("#MAP", "Download failed: " + message);
                                // Releases the flag so a later prepare() can retry; loaded and the
                                // list are left as they were.
                                self.loading.set(false);
                            }
                        });
            }
        }
    }
}
