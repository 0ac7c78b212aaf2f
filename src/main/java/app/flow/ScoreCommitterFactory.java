package app.flow;

import app.banners.SaveSync;
import app.maps.MapProgress;
import app.module.MapSettings;
import t9.c_2;

/**
 * get() builds a new committer on each call. The providers must yield MapProgress, MapSettings and
 * SaveSync in that order, or the casts throw.
 */
public final class ScoreCommitterFactory implements c_2 {
    private final c_2 storeProvider;
    private final c_2 settingsProvider;
    private final c_2 trackerProvider;

    private ScoreCommitterFactory(c_2 storeProvider, c_2 settingsProvider, c_2 trackerProvider) {
        this.storeProvider = storeProvider;
        this.settingsProvider = settingsProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ScoreCommitterFactory of(c_2 storeProvider, c_2 settingsProvider, c_2 trackerProvider) {
        return new ScoreCommitterFactory(storeProvider, settingsProvider, trackerProvider);
    }

    public static ScoreCommitter newInstance(MapProgress store, MapSettings settings, SaveSync tracker) {
        return new ScoreCommitter(store, settings, tracker);
    }

    @Override
    public ScoreCommitter get() {
        return newInstance((MapProgress) storeProvider.get(), (MapSettings) settingsProvider.get(), (SaveSync) trackerProvider.get());
    }
}
