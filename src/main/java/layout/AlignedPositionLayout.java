/*
 * Keeps one actor just left of a label's text, with its vertical center on the label's vertical
 * center. Each call first applies the inherited sizing, then measures the label's text and picks
 * the target x from the label's alignment, leaving a gap of a fifth of the actor's width.
 */
package layout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

/**
 * places the actor just left of the peer label's text, vertically centered on the label
 */
public class AlignedPositionLayout extends SizeLayout {

    private final SmoothLabel target;

    public AlignedPositionLayout(Actor calculatedActor, SmoothLabel peerLabel) {
        super(calculatedActor);
        this.target = peerLabel;
    }

    @Override
    public void onActor(Actor callerActor) {
        super.onActor(callerActor);
        float offset = this.actor.getWidth() * 0.2f;

        Vector2 textSize = TextScaleUtils.measureLabelText(target);
        float x = target.getX() - offset;

        if (target.getLabelAlign() == Align.center) {
            // For a centered label the text starts half its measured width left of the label's
            // center. Example: actor width 50 gives offset 10; label center 200 and text width 80
            // give x = 200 - 40 - 10 = 150.
            x = target.getX(Align.center) - textSize.x / 2f - offset;
        }

        // Centering the actor at x minus half its width puts its right edge at x, so the gap of
        // offset stays between the actor and the text.
        if (this.actor.getX() != x || this.actor.getY() != target.getY())
            this.actor.setPosition(x - this.actor.getWidth() * 0.5f, target.getY(Align.center), Align.center);
    }

}
