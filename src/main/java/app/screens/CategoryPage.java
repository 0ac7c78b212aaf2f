/*
 * Base page that draws a padded, tinted background table under a content table holding a
 * top-aligned scroll pane; subclasses reach the pane through getScrollPane.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.attrs.AppGame;

import app.sdk.Reloadable;

public abstract class CategoryPage extends Group implements Reloadable{
    private final ScrollPane scroll = new ScrollPane(new Table());
    private final Table content = new Table();

    public CategoryPage(){
        content.setFillParent(true);
        content.add(scroll).expandX().expandY().top();
        Table r = new Table();
        r.setFillParent(true);

        addActor(r);

        Table ct = new Table();
        // Horizontal padding is 1% of the screen width on each side.
        float pad = Gdx.graphics.getWidth() * 0.01f;
        r.add(ct).expand().fill().padLeft(pad).padRight(pad);
        ct.setBackground(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        ct.setColor(AppGame.getCurrentSession().getSkin().getColor("menu_background"));

        // Added after the background so the scroll pane draws on top of it.
        addActor(content);
        ((Table)this.scroll.getActor()).top();

    }

    public ScrollPane getScrollPane(){
        return scroll;
    }
}
