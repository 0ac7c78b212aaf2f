/*
 * Draws a tinted "circle" drawable with an icon image over it, placing the icon by fractions of
 * the button's size. setIconBounds stores new fractions and re-runs the same layout that
 * sizeChanged performs on every resize.
 */
package buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import app.attrs.AppGame;

/**
 * Circle tinted with a hex colour, with an icon from the skin over it. The icon bounds are
 * fractions of the button size.
 */
public class IconButton extends Group {

    private final Image background;
    private final Image icon;
    /**
     * The default fractions leave a 15% margin on each side, so on a 40-unit button the icon is a
     * 28 square at (6, 6).
     */
    private float iconX = 0.15f, iconY = 0.15f, iconWidth = 0.7f, iconHeight = 0.7f;

    public IconButton(String iconName, String colorHex) {
        background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("circle"));
        background.setColor(Color.valueOf(colorHex));
        icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable(iconName));
        icon.setScaling(Scaling.fit);
        addActor(background);
        addActor(icon);
    }

    public void setIconBounds(float x, float y, float width, float height) {
        iconX = x;
        iconY = y;
        iconWidth = width;
        iconHeight = height;
        // The new fractions are applied at once, since the layout otherwise runs only on a resize.
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        background.setSize(getWidth(), getHeight());
        icon.setBounds(getWidth() * iconX, getHeight() * iconY, getWidth() * iconWidth, getHeight() * iconHeight);
    }
}
