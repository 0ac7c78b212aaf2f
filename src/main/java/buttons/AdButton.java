/*
 * Builds a wide reward button as one scene2d group whose children are all laid out from its width
 * and height. The constructor creates the background, icon, two text lines, badge and badge label
 * from the current session's skin and font, then makes every child untouchable. sizeChanged places
 * them all whenever the group is resized, and fit gives each label its bounds and a font scale.
 */
package buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.AutoScaleLabel;

import app.attrs.AppGame;

/**
 * Wide button that offers a reward for watching an ad: a background from the skin, an icon on the
 * left, two lines of text and a small round badge in the top right corner.
 */
public class AdButton extends Group {
    private final Image background;
    private final Image icon;
    private final Label line1;
    private final Label line2;
    private final IconButton badge;
    private final Label badgeLabel;

    public AdButton(String text1, String text2, String iconName, String badgeText, String backgroundName) {
        setTouchable(Touchable.enabled);
        background = new Image(AppGame.getCurrentSession().getSkin().getDrawable(backgroundName));
        icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable(iconName));
        icon.setScaling(Scaling.fit);
        line1 = new AutoScaleLabel(text1, AppGame.getCurrentSession().getFont(), "white");
        line1.setAlignment(Align.center);
        line2 = new AutoScaleLabel(text2, AppGame.getCurrentSession().getFont(), "white");
        line2.setAlignment(Align.center);
        badge = new IconButton("circle", "ff3b30");
        badgeLabel = new AutoScaleLabel(badgeText, AppGame.getCurrentSession().getFont(), "white");
        badgeLabel.setAlignment(Align.center);
        addActor(background);
        addActor(icon);
        addActor(line1);
        addActor(line2);
        addActor(badge);
        addActor(badgeLabel);
        // Children are disabled so that a hit on any of them resolves to the group itself.
        for (int i = 0; i < getChildren().size; i++) {
            getChildren().get(i).setTouchable(Touchable.disabled);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        float w = getWidth();
        float h = getHeight();
        background.setSize(w, h);
        // Layout is proportional to the height h. For w 400 and h 100 the icon is a 70 square at
        // (15, 15), both text lines start at x 100 and are 270 wide, and the 30-unit badge sits at
        // (376, 76), overhanging the right and top edges by 6.
        icon.setBounds(h * 0.15f, h * 0.15f, h * 0.7f, h * 0.7f);
        fit(line1, h, h * 0.5f, w - h * 1.3f, h * 0.35f);
        fit(line2, h, h * 0.15f, w - h * 1.3f, h * 0.35f);
        float badgeSize = h * 0.3f;
        badge.setBounds(w - badgeSize * 0.8f, h - badgeSize * 0.8f, badgeSize, badgeSize);
        fit(badgeLabel, badge.getX(), badge.getY(), badgeSize, badgeSize);
    }

    private static void fit(Label label, float x, float y, float width, float height) {
        label.setBounds(x, y, width, height);
        // Bounds are set before TextScaleUtils is asked for a scale, because it is given the label
        // and so sees its new size.
        label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
    }
}
