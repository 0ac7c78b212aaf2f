package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.ChartDrawable;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppGame;

/**
 * A countdown widget that shows a coin reward and the seconds left, with a radial chart drawn over
 * it. Each act subtracts the frame delta from timeout, updates the seconds text and the chart's
 * progress, and removes the widget once timeout reaches zero. setTime sets both the total and the
 * remaining time, so calling it restarts the countdown.
 */
public abstract class WatchWidget extends Group
{
	private float timeout = 0;
	private float time = 30;

	private Image background;
	private Image circleBackground;
	private Image coins;
	private ChartDrawable radial;
	private final SmoothLabel coinsLabel;
	private final SmoothLabel timeoutLabel;

	public WatchWidget()
	{
		TextureAtlas atlas = AppGame.getCurrentSession().getAssets().get("img/watch.atlas", TextureAtlas.class);
		background = new Image(atlas.findRegion("background"));
		circleBackground = new Image(atlas.findRegion("circle_background"));
		coins = new Image(atlas.findRegion("coins"));
		coins.setScaling(Scaling.fit);
		radial = new ChartDrawable(atlas.findRegion("circle"));
		coinsLabel = new SmoothLabel("+0", AppGame.getCurrentSession().getSkin(), "yellow");
		coinsLabel.setAlignment(Align.center);

		timeoutLabel = new SmoothLabel("0s", AppGame.getCurrentSession().getSkin(), "white");
		timeoutLabel.setAlignment(Align.center);

		addActor(background);
		addActor(circleBackground);
		addActor(coins);
		addActor(coinsLabel);
		addActor(timeoutLabel);

		timeout = time;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		timeout -= delta;
		// Progress is the remaining fraction of 360 degrees. Example: time 30 with timeout 12.3
		// gives 147.6 degrees and the label "13s", since ceil rounds the seconds up.
		float angle = 360 * timeout / time;
		String timeoutMessage = (int) Math.ceil(timeout) + "s";

		// Sets the text only when the whole-second value changes, not every frame.
		if (!timeoutLabel.getText().equals(timeoutMessage))
		{
			timeoutLabel.setText(timeoutMessage);
		}

		radial.setProgress(angle);

		if (timeout <= 0)
		{
			remove();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// The chart is drawn after the children and over the whole bounds, so it sits on top of
		// the background, coins and labels.
		radial.draw(batch, getX(), getY(), getWidth(), getHeight());
	}

	public void setCoins(int count)
	{
		coinsLabel.setText("+" + count);
	}

	public void setTime(float seconds)
	{
		this.time = seconds;
		this.timeout = seconds;
	}

	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();

		background.setSize(getWidth(), getHeight());
		circleBackground.setSize(getWidth(), getHeight());
		// Coins take a third of the width, start at 55% of the height and are centred
		// horizontally. Both labels span the full width so their centre alignment centres the
		// text. Their fonts are scaled to 20% and 12% of the height, at y 27% and 4%.
		coins.setWidth(getWidth() / 3);
		coins.setY(getHeight() * 0.55f);
		coins.setX(getWidth() / 2, Align.center);

		coinsLabel.setFontScale(TextScaleUtils.fitScaleToHeight(coinsLabel.getStyle().font, getHeight() * 0.2f));
		timeoutLabel.setFontScale(TextScaleUtils.fitScaleToHeight(timeoutLabel.getStyle().font, getHeight() * 0.12f));

		timeoutLabel.setWidth(getWidth());
		timeoutLabel.setY(getHeight() * 0.04f);

		coinsLabel.setWidth(getWidth());
		coinsLabel.setY(getHeight() * 0.27f);
	}

}
