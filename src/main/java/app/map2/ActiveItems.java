/*
 * Static shortcut to the lifecycle's available maps.
 */
package app.map2;

import com.badlogic.gdx.utils.Array;

import app.attrs.AppGame;

public abstract class ActiveItems {
    public static Array getItems() {
        return AppGame.getInstance().getLifecycle().getAvailableMaps();
    }
}
