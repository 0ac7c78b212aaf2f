/*
 * Builds buttons from one shared style, made lazily from the skin's circle region. The checked
 * state draws the region as is, and the up state draws it tinted gray.
 */
package app.ui.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galratec.sandbox.Utils.TintedDrawable;

import app.attrs.AppGame;

public class CircleButtonFactory implements ButtonFactory {
    protected Button.ButtonStyle style;

    @Override
    public Button create() {
        return new Button(getStyle());
    }

    protected Button.ButtonStyle getStyle() {
        // The style is built on the first create, so the current session's skin must be loaded by
        // then. Later buttons reuse the same style object.
        if (style == null) {
            TextureAtlas.AtlasRegion region = AppGame.getCurrentSession().getSkin().getAtlas().findRegion("circle");
            style = new Button.ButtonStyle();
            style.checked = new TextureRegionDrawable(region);
            TintedDrawable drawable = new TintedDrawable(region);
            drawable.setTint(Color.GRAY);
            style.up = drawable;
        }
        return style;
    }
}
