/*
 * Provider of MapSettings whose create() always returns one shared factory, built when the holder
 * class is first used, while get() builds a new MapSettings on each call.
 */
package app.module;

import di.Provider;

public final class MapSettingsFactory implements Provider<MapSettings> {
    @Override
    public MapSettings get() {
        return newInstance();
    }

    public static MapSettingsFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MapSettings newInstance() {
        return new MapSettings();
    }

    private abstract static class InstanceHolder {
        static final MapSettingsFactory INSTANCE = new MapSettingsFactory();
    }
}
