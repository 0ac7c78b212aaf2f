/*
 * Variant of MapConfigManager that fetches from MapUrls.getTestUrl() and treats the stored version
 * as always stale.
 */
package config.maps;

import com.badlogic.gdx.Preferences;

import app.gallery.ImageDownloader;

import app.maps.MapProgress;

import app.map.MapUrls;

/**
 * Uses a test json.
 */
public class TestMapConfigManager extends MapConfigManager {

    public TestMapConfigManager(ImageDownloader downloader, Preferences preferences, String locale, MapProgress configStore) {
        super(downloader, preferences, locale, configStore);
    }

    @Override
    protected String getConfigUrl() {
        return MapUrls.getTestUrl();
    }

    @Override
    protected boolean isVersionStale() {
        // As a result, every prepare() downloads the file again and skips the local copy.
        return true;
    }
}
