/*
 * Fits a styled button's label text into a share of the button's laid-out size, then lays out the
 * button again. Position and size come from the inherited layout first, so the box always matches
 * the current bounds.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.StyledButton;

public class TextFitLayout extends PositionLayout {

    /**
     * Shares of the button's width and height that the text may fill.
     */
    float widthRatio;
    float heightRatio;

    public TextFitLayout(StyledButton actor) {
        super(actor);
        // By default text may use 80% of the width and half of the height.
        this.widthRatio = 0.8f;
        this.heightRatio = 0.5f;
    }

    public TextFitLayout(StyledButton actor, float w, float h) {
        super(actor);
        this.widthRatio = w;
        this.heightRatio = h;
    }

    public TextFitLayout(StyledButton actor, LayoutBounds bounds, float w, float h) {
        super(actor, bounds);
        this.widthRatio = w;
        this.heightRatio = h;
    }

    @Override
    public void onActor(Actor callerActor) {
        super.onActor(callerActor);
        Label label = ((StyledButton) getActor()).getTextLabel();
        // Example: a button 200 by 60 with the default ratios gives a text box of 160 by 30.
        label.setFontScale(TextScaleUtils.fitScaleToBox(label.getStyle().font, getActor().getWidth() * widthRatio, getActor().getHeight() * heightRatio, label.getText().toString()));
        ((StyledButton) getActor()).layout();
    }
}
