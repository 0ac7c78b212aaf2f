/*
 * A group holding one banner image, whose size follows the group's only when refresh is called.
 */
package widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.attrs.AppGame;

/**
 * Strip of the skin's "home_banner" drawable at the bottom of the home page; refresh sizes it to a
 * fifth of its width.
 */
public class Banner extends Group {

    private final Image background;

    public Banner() {
        background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("home_banner"));
        addActor(background);
    }

    public void refresh() {
        // The height is derived from the width, so the width must be set first: a width of 500
        // gives a height of 100.
        setHeight(getWidth() * 0.2f);
        background.setSize(getWidth(), getHeight());
    }
}
