/*
 * A reward popup that shows "+count" with a coin icon on a bubble. It slides up from just below
 * the bottom screen edge and fades in. It then spawns five coin sprites that tween toward the
 * vectors given to setEndpoints, waits, and slides back down while fading out. The coins are not
 * child actors: they live in the particles list and are advanced and drawn inside draw, each
 * frame, until their duration runs out. setEndpoints must be called before the show sequence
 * reaches its spawn step.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;

import java.util.ArrayList;

import app.attrs.AppGame;
import app.attrs.AppState;

public class CoinPopup extends Group
{
	private Vector2 startPosition;
	private Vector2 endPosition;

	public boolean started;
	private final float fallSpeed;

	/**
	 * The popup is half the screen width and is placed horizontally centred with its top at y = 0,
	 * so it starts fully off screen.
	 */
	public CoinPopup(int count)
	{
		this.fallSpeed = AppState.frameIndex / 1.75f;
		setTouchable(Touchable.disabled);

		setSize(Gdx.graphics.getWidth() * 0.5f, TextScaleUtils.fractionOfWidescreenHeight(0.1f));
		padding = getWidth() * 0.2f;
		setPosition(Gdx.graphics.getWidth() / 2.0f - getWidth() / 2, -getHeight());

		background = new BubbleBackground(getWidth(), getHeight(), AppGame.getCurrentSession().getSkin().getColor("light_blue"));
		FitLabel label = new FitLabel(background.getWidth() * 0.6f, background.getHeight(), 1.00f, 0.5f, "+" + count, AppGame.getCurrentSession().getSkin(), "default");
		label.setTextColor(Color.BLACK);

		addActor(background);

		coinIcon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coin"));
		coinIcon.setSize(background.getWidth() * 0.25f, background.getHeight() * 0.9f);
		coinIcon.setScaling(Scaling.fit);

		// Lays out the label and icon as one row centred in the bubble. Example: bubble 400 wide,
		// spacing 20, icon 100, label 120 gives a row 240 wide and startX 80, so the label spans
		// 80..200 and the icon starts at 220.
		float spacing = background.getWidth() * 0.05f;
		float width = label.getLabel().getWidth() + coinIcon.getWidth() + spacing;

		float startX = background.getWidth() / 2 - width / 2;
		// Validates the label so its height is current before it is used for vertical centring.
		label.getLabel().validate();
		label.getLabel().setPosition(startX, label.getLabel().getY() + background.getHeight() / 2 - label.getLabel().getHeight() / 2);

		background.addActor(label.getLabel());

		coinIcon.setPosition(label.getLabel().getX() + label.getLabel().getWidth() + spacing, background.getY() + background.getHeight() / 2 - coinIcon.getHeight() / 2);
		background.addActor(coinIcon);
	}

	public void showInGroup(Group group)
	{
		group.addActor(this);
		show();
	}

	/**
	 * Particles are drawn before the children, so the coins appear beneath the bubble.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		for (int i = 0; i < particles.size(); i++)
		{
			if (particles.get(i).updateAndDraw(batch, parentAlpha))
			{
				// Steps i back after removal so the element shifted into slot i is not skipped.
				particles.remove(i);
				i--;
			}
		}

		super.draw(batch, parentAlpha);
	}

	/**
	 * One coin sprite that tweens its position and size from start to end values over duration
	 * seconds.
	 */
	class CoinParticle
	{
		Sprite sprite;
		float elapsed;
		private final Vector2 startSize;
		private final Vector2 endSize;
		private final Vector2 startPos;
		private final Vector2 endPos;
		private final float duration;

		public CoinParticle(Vector2 startPosition, Vector2 startSize, Vector2 endPosition, Vector2 endSize, float duration)
		{
			TextureRegion coin = AppGame.getCurrentSession().getSkin().getRegion("coin");
			sprite = new Sprite(coin);
			sprite.setBounds(startPosition.x, startPosition.y, startSize.x, startSize.y);

			this.startSize = startSize;
			this.endSize = endSize;
			this.startPos = startPosition;
			this.endPos = endPosition;
			this.duration = duration;
		}

		/**
		 * Advances by the global frame delta, so a particle only progresses while it is being
		 * drawn. Returns true once elapsed passes duration, and it draws nothing on that frame.
		 */
		public boolean updateAndDraw(Batch batch, float parentAlpha)
		{
			elapsed += Gdx.graphics.getDeltaTime();
			if (elapsed > duration)
			{
				return true;
			}

			float fraction = Interpolation.smoother.apply(elapsed / duration);
			// lerp modifies the vector it is called on, so the start vectors are copied to keep
			// them fixed across frames.
			Vector2 pos = startPos.cpy().lerp(endPos, fraction);
			Vector2 size = startSize.cpy().lerp(endSize, fraction);

			sprite.setBounds(pos.x, pos.y, size.x, size.y);

			sprite.draw(batch, parentAlpha);
			return false;
		}

	}

	ArrayList<CoinParticle> particles = new ArrayList<>();
	float padding;
	private final BubbleBackground background;
	private final Image coinIcon;

	/**
	 * The first vector becomes each spawned particle's target position and the second its target
	 * size.
	 */
	public void setEndpoints(Vector2 startPosition, Vector2 endPosition)
	{
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	/**
	 * Slides back to the same off-screen spot the constructor used and fades out over one second;
	 * the popup stays attached to its parent.
	 */
	public void hide()
	{
		var hideAction = Actions.sequence
		(
			Actions.parallel
			(
				Actions.moveTo(Gdx.graphics.getWidth() / 2.0f - getWidth() / 2, -getHeight(), 1f, Interpolation.smoother),
				Actions.alpha(0, 1f)
			)
		);

		addAction(hideAction);
	}

	public void show(Stage stage)
	{
		stage.addActor(this);
		show();
	}

	/**
	 * Sequence: alpha is set to zero at once, then over one second the popup moves to 10% of
	 * screen height while fading in. Next it spawns the coins and waits 1.5 s, which covers the
	 * longest coin duration, before hide runs.
	 */
	protected void show()
	{
		var openAction = Actions.sequence
		(
			Actions.alpha(0f),
			Actions.parallel
			(
				Actions.moveTo(Gdx.graphics.getWidth() / 2.0f - getWidth() / 2, Gdx.graphics.getHeight() * 0.1f, 1f, Interpolation.smoother),
				Actions.alpha(1f, 1f)
			),
			Actions.run(() ->
			{
				started = true;

				for (int i = 0; i < 5; i++)
				{
					float coinSize = background.getHeight() * 0.8f;
					// The x range keeps each coin inside the popup's width; example: popup x 200,
					// width 400, coin 64 gives x in 200..536.
					Vector2 pos = new Vector2(MathUtils.random(getX(), getX() + getWidth() - coinSize), getY());
					particles.add(new CoinParticle(pos, new Vector2(coinSize, coinSize), startPosition, endPosition, MathUtils.random(1f, 1.5f)));
				}
			}),
			Actions.delay(1.5f),
			Actions.run(() ->
			{
				hide();
			})
		);

		addAction(openAction);
	}

}
