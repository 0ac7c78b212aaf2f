/*
 * Lays out a rounded background, an optional square icon and a centred label inside a group. Every
 * child is made non-touchable, so touches land on the group itself. The label's font scale comes
 * either from a FontScaleSync shared by a row of buttons or from fitting this label alone.
 * highlight pulses the button about the centre origin that construction sets last.
 */
package ui.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

/**
 * A coloured rounded button with an optional icon on the left and a text whose font scale is shared
 * with the other buttons of the same row layout.
 */
public class PremiumButton extends Group {
    protected final Image background;
    protected final Image icon;
    protected final SmoothLabel label;

    public PremiumButton(String text, TextureRegion iconRegion, float width, float height, FontScaleSync rowLayout) {
        setSize(width, height);
        setTouchable(Touchable.enabled);
        background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("border_rounded"));
        background.setSize(width, height);
        background.setTouchable(Touchable.disabled);
        addActor(background);

        // Without an icon the text starts a quarter of the height in; with one it starts a full
        // height in, past the icon, which is 0.7 high with a 0.15 margin.
        float textLeft = height * 0.25f;
        if (iconRegion != null) {
            icon = new Image(iconRegion);
            icon.setScaling(Scaling.fit);
            icon.setBounds(height * 0.15f, height * 0.15f, height * 0.7f, height * 0.7f);
            icon.setTouchable(Touchable.disabled);
            addActor(icon);
            textLeft = height;
        } else {
            icon = null;
        }

        label = new SmoothLabel(text, AppGame.getCurrentSession().getSkin(), "default");
        label.setAlignment(Align.center);
        // Example: width 300 and height 60 with an icon put the label at x 60, y 9, 225 wide and
        // 42 high; without an icon it starts at x 15 and is 270 wide.
        label.setBounds(textLeft, height * 0.15f, width - textLeft - height * 0.25f, height * 0.7f);
        label.setTouchable(Touchable.disabled);
        // With a row layout, the scale is left to the sync object, so all buttons in one row share
        // one text size; otherwise the scale is fitted once, here.
        if (rowLayout != null) {
            rowLayout.addLabel(label);
        } else {
            label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
        }
        addActor(label);
        // Because of this origin, the scaling in highlight grows from the centre rather than from
        // a corner.
        setOrigin(Align.center);
    }

    public void setButtonColor(Color color) {
        background.setColor(color);
    }

    public Image getIcon() {
        return icon;
    }

    public SmoothLabel getLabel() {
        return label;
    }

    /**
     * Pulses the button a few times to draw the user's eye to it.
     */
    public void highlight() {
        // Clearing the actions and resetting the scale first means a repeated call restarts the
        // pulse from normal size rather than stacking on one already running.
        clearActions();
        setScale(1f);
        // Three pulses of 0.4 s each, up to 110% and back: about 1.2 s in all.
        addAction(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
    }
}
