/*
 * Builds an ImageListManager over the game's shared preferences and registers a
 * LastModifiedUpdater on the same preferences as its listener before returning it, so the updater
 * sees the first list.
 */
package app.image2;

import com.badlogic.gdx.Preferences;

import app.attrs.AppGame;
import app.cloud.LastModifiedUpdater;
import app.sdk.DataStore;

public class ImageManagerFactory {
    public DataStore createManager() {
        Preferences preferences = AppGame.getInstance().getPrefs();
        ImageListManager manager = new ImageListManager(preferences);
        LastModifiedUpdater updater = new LastModifiedUpdater(preferences);
        manager.addListener(updater);
        return manager;
    }
}
