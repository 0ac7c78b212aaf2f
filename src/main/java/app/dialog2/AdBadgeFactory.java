/*
 * Picks the small or regular badge according to the app configuration and passes the count through
 * unchanged.
 */
package app.dialog2;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.attrs.AppServices;

public class AdBadgeFactory {

    public Group createBadge(int count) {
        if (AppServices.config.useSmallAdBadge()) {
            return new SmallAdBadge(count);
        } else {
            return new AdBadge(count);
        }
    }
}
