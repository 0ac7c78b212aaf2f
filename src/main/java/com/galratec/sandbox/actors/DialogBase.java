package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.attrs.AppGame;
import layout.LayoutGroup;

/**
 * A modal dialog base made of a full-screen "shadow" image under a content group. The shadow stops
 * clicks from propagating past it. createContent is called from the constructor, so an override
 * runs before the subclass's own field initialisers; it must not rely on them. A "btn" image named
 * "background" is added as the first child of content and also stops its click events.
 */
public abstract class DialogBase extends CloseableGroup
{
	protected Image shadow;
	protected LayoutGroup content;
	protected Image button;

	public DialogBase()
	{
		shadow = new Image(AppGame.getCurrentSession().getSkin().getDrawable("shadow"));

		ClickListener shadowListener = new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Stops the event only once; the shadow is sized to the whole screen when the
				// dialog is built, not on resize.
				if (!event.isStopped())
				{
					event.stop();
				}
			}
		};

		shadow.addListener(shadowListener);
		shadow.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		content = createContent();
		content.setTouchable(Touchable.enabled);

		button = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
		button.setName("background");
		button.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				event.stop();
			}
		});

		// Order matters: the shadow is added first, so content draws above it and receives hits
		// first.
		addActor(shadow);
		addActor(content);
		content.addActor(button);
	}

	protected LayoutGroup createContent()
	{
		return new LayoutGroup();
	}

}
