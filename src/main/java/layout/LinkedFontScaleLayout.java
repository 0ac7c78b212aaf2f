/*
 * Fits the first label's font to its bounds, then gives the second actor the same font scale,
 * keeping two texts at one size. Only the first actor is positioned and sized; the second keeps
 * its own place and size and must also be a Label.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.galratec.sandbox.Utils.TextScaleUtils;

/**
 * Scales the font of label 1 to fit its bounds, then applies that same font scale
 * to label 2.
 */
public class LinkedFontScaleLayout extends PositionLayout {

    private final Actor partner;

    /**
     * Sets the same fractions and alignment that the PositionLayout bounds constructor would, each
     * taken as a share of the caller's width or height.
     */
    public LinkedFontScaleLayout(Actor label1, Actor label2, LayoutBounds layoutBounds) {
        super(label1);
        super.setAlignment(layoutBounds.getAlignment());
        super.setX(Value.percentWidth(layoutBounds.getX()));
        super.setY(Value.percentHeight(layoutBounds.getY()));
        super.setWidth(Value.percentWidth(layoutBounds.getWidth()));
        super.setHeight(Value.percentHeight(layoutBounds.getHeight()));
        partner = label2;
    }

    @Override
    public void onActor(Actor callerActor) {
        // Size and position must be applied before the fit so the scale matches the new bounds.
        super.onActor(callerActor);
        Label label = (Label) getActor();
        float scale = TextScaleUtils.fitScaleToLabel(label);
        label.setFontScale(scale);
        ((Label)partner).setFontScale(scale);
    }
}
