/*
 * Builds a screen-sized TutorialSpotlight aimed at a button, passing its size, color and
 * bottom-left corner in stage coordinates.
 */
package app.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.actors.StyledButton;

public abstract class SpotlightFactory {

	// Reused temporary vector
	private static Vector2 tmpPoint = new Vector2();

	public static Actor spotlightFor(StyledButton target) {

		// Transform position
		tmpPoint.setZero();
		// The static vector is reused on each call; this stays correct because setTarget copies
		// the position into its own vector.
		target.localToStageCoordinates(tmpPoint);

		TutorialSpotlight hand = new TutorialSpotlight();
		hand.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		hand.setTarget(target.getWidth(), target.getHeight(), tmpPoint, target.getColor());

		return hand;
	}
}
