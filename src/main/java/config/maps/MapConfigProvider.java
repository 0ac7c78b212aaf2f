package config.maps;

import com.badlogic.gdx.utils.Array;

import app.banners.ThemeEntry;

public interface MapConfigProvider {

    /**
     * Returns the key of the currently active map.
     *
     * @return can be null
     */
    public String getActiveMap();

    /**
     * Returns the available maps.
     */
    public Array<ThemeEntry> getMaps();

    /**
     * Returns a key of the default map.
     */
    public String getDefault();

    /**
     * True if data has been loaded.
     */
    public boolean isReady();

    /**
     * Starts loading the map data. The getters are meaningful once isReady() returns true.
     */
    void prepare();
}
