/*
 * Provider of the UI Skin: each get() has UiModule build a completely new Skin from the current
 * session's font and atlas, so repeated calls do not share a skin.
 */
package app.module;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import di.Provider;
import di.Providers;

public final class SkinFactory implements Provider<Skin> {
    private final UiModule module;

    private SkinFactory(UiModule module) {
        this.module = module;
    }

    @Override
    public Skin get() {
        return provideSkin(module);
    }

    public static SkinFactory create(UiModule module) {
        return new SkinFactory(module);
    }

    public static Skin provideSkin(UiModule instance) {
        return (Skin) Providers.checkNotNull(instance.createSkin());
    }
}
