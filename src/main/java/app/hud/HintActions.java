/*
 * Builds the tap animation for the map's hand hint as a scene2d action sequence.
 */
package app.hud;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Actions of the hand hint on the map.
 */
class HintActions {

    /**
     * The hand presses and lifts once; onTap, if not null, runs at the press.
     */
    static Action tap(Runnable onTap) {
        // onTap fires 0.2 s in, once the hand is fully pressed and before it lifts again.
        return Actions.sequence(
                Actions.scaleTo(0.8f, 0.8f, 0.2f),
                Actions.run(() -> {
                    if (onTap != null) onTap.run();
                }),
                Actions.scaleTo(1f, 1f, 0.2f));
    }
}
