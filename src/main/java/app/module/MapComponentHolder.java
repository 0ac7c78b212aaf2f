/*
 * The synchronized getInstance() lets concurrent first calls still create a single holder, so
 * every caller gets one map component and its shared objects.
 */
package app.module;

/**
 * Holds the app's one MapComponent, built on first use.
 */
public final class MapComponentHolder {
    private static MapComponentHolder instance;

    private final MapComponent mapComponent = new DaggerMapComponent(new UiModule());

    private MapComponentHolder() {
    }

    public static synchronized MapComponentHolder getInstance() {
        if (instance == null) {
            instance = new MapComponentHolder();
        }
        return instance;
    }

    public MapComponent getMapComponent() {
        return mapComponent;
    }
}
