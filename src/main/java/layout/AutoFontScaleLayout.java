/*
 * Shrinks or grows a label's font so its text fits the bounds that the inherited position layout
 * has just given the label.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galratec.sandbox.Utils.TextScaleUtils;

/**
 * Scales the font of the label to fit its bounds.
 */
public class AutoFontScaleLayout extends PositionLayout {

    public AutoFontScaleLayout(Label label) {
        super(label);
    }

    public AutoFontScaleLayout(Label label, LayoutBounds layoutBounds) {
        super(label, layoutBounds);
    }

    @Override
    public void onActor(Actor callerActor) {
        // Sizing and positioning run first, so the fit is computed against the label's updated
        // width and height.
        super.onActor(callerActor);
        Label label = (Label) getActor();
        label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
    }
}
