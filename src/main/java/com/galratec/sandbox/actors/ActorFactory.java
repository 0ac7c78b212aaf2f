/*
 * Supplies a scene2d actor: createActor always returns a new TutorialOverlay instance.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.tutorial3.TutorialOverlay;

public abstract class ActorFactory
{
	public static Actor createActor()
	{
		return new TutorialOverlay();
	}

}
