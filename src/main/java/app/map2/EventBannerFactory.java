/*
 * Creates EventBannerPanel instances. The panel's constructor is package-private, so code outside
 * this package goes through this method.
 */
package app.map2;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import mapui.ThumbnailFactory;
import di.Provider;

public abstract class EventBannerFactory implements Provider {

    public static EventBannerPanel create(Skin skin, ThumbnailFactory factory) {
        return new EventBannerPanel(skin, factory);
    }
}
