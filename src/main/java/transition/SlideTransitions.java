/*
 * Builds a short scene2d shake that jogs an actor diagonally and brings it back to where it
 * started. It can run another action in the middle of the shake.
 */
package transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class SlideTransitions {
    public static Action createSlideSequence(Action main) {
        // Distances scale with screen height. At 1000 px tall the three moves are (1.5, 5), (-4.5,
        // -15) and (3, 10), which sum to zero over 0.08 s.
        float farValue = Gdx.graphics.getHeight() * 0.01f;
        float hiddenHorizontal = farValue * 0.3f;
        float hiddenVertical = farValue;
        if (main == null) return Actions.sequence(
                Actions.moveBy(hiddenHorizontal * 0.5f, hiddenVertical * 0.5f, 0.02f, Interpolation.smoother),
                Actions.moveBy(-hiddenHorizontal * 1.5f, -hiddenVertical * 1.5f, 0.03f, Interpolation.smoother),
                Actions.moveBy(hiddenHorizontal, hiddenVertical, 0.03f, Interpolation.smoother)
        );
        // When main is given, it runs after the second move, while the actor is still offset, and
        // before the last move returns it.
        return Actions.sequence(
                Actions.moveBy(hiddenHorizontal * 0.5f, hiddenVertical * 0.5f, 0.02f, Interpolation.smoother),
                Actions.moveBy(-hiddenHorizontal * 1.5f, -hiddenVertical * 1.5f, 0.03f, Interpolation.smoother),
                main,
                Actions.moveBy(hiddenHorizontal, hiddenVertical, 0.03f, Interpolation.smoother)
        );
    }
}
