/*
 * An Image that shows the backdrop drawable from the current session's skin, fixed at
 * construction.
 */
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.attrs.AppGame;

/**
 * Background of a header tile, the skin's "backdrop" drawable.
 */
public class Backdrop extends Image {

    public Backdrop() {
        super(AppGame.getCurrentSession().getSkin().getDrawable("backdrop"));
    }
}
