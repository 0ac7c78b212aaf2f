/*
 * Supplies the page-indicator dot style: the "dot" region when up and "dot_selected" when checked.
 */
package app.pages;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.attrs.AppGame;
import app.ui.buttons.CircleButtonFactory;

public class PageDotStyle extends CircleButtonFactory {

    @Override
    protected Button.ButtonStyle getStyle() {
        // Built once on the first call and kept in the inherited style field.
        if (style == null) {
            style = new Button.ButtonStyle();
            style.checked = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("dot_selected"));
            style.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("dot"));

        }
        return style;
    }
}
