/*
 * Tells the player they have run out of a rocket, bomb, stitch or undo booster and offers a prompt
 * granting the base reward count from settings, with no multiplier, plus a "no thanks" button. The
 * constructor builds the message, prompt and button, lays them out, then attaches the listeners.
 * Clicking the prompt grants the booster through the app actions, sets purchased and closes; "no
 * thanks" only closes, so callers read isPurchased after closing to tell the two outcomes apart.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.dialog2.AdPromptLayout;
import app.dialog2.NoThanksButtonBuilder;

public class OutOfBoosterDialog extends DialogBase {
	/**
	 * Set only by the reward prompt's listener, and before close() is called; it stays false when
	 * the dialog is dismissed with "no thanks".
	 */
	protected boolean purchased;
	protected String boosterType;
	protected SmoothLabel messageLabel;
	protected AdPromptLayout rewardButton;
	protected StyledButton closeButton;

	public OutOfBoosterDialog(String boosterType) {
		this.boosterType = boosterType;

		Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK);

		messageLabel = new SmoothLabel(getMessage(), style);
		messageLabel.setAlignment(Align.center);

		rewardButton = createRewardButton();
		closeButton = new NoThanksButtonBuilder().createButton();

		content.addActor(messageLabel);
		content.addActor(rewardButton);
		content.addActor(closeButton);

		sizeChanged();
		addListeners();
	}

	protected void addListeners() {
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});

		rewardButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				grantBooster();
				purchased = true;
				close();
			}
		});
	}

	/**
	 * Each of the four types maps to its own count getter, label key and icon; any other type
	 * yields null.
	 */
	protected AdPromptLayout createRewardButton() {
		String template = Translations.get("REWARDED_GET_EXTRA");
		switch (boosterType) {
			case "Rocket":
				return new AdPromptLayout(String.format(template, AppServices.settings.getRocketRewardCount()), Translations.get("ROCKETS"), "icon_rocket");
			case "Bomb":
				return new AdPromptLayout(String.format(template, AppServices.settings.getBombRewardCount()), Translations.get("BOMBS"), "icon_bomb");
			case "Stitch":
				return new AdPromptLayout(String.format(template, AppServices.settings.getStitchRewardCount()), Translations.get("STITCH"), "icon_stitch");
			case "Undo":
				return new AdPromptLayout(String.format(template, AppServices.settings.getUndoRewardCount()), Translations.get("UNDO"), "icon_undo");
		}
		return null;
	}

	/**
	 * An unknown type returns null here, just as createRewardButton returns null and grantBooster
	 * does nothing for it.
	 */
	protected String getMessage() {
		switch (boosterType) {
			case "Rocket":
				return Translations.get("REWARDED_OUT_OF_ROCKETS");
			case "Bomb":
				return Translations.get("REWARDED_OUT_OF_BOMBS");
			case "Stitch":
				return Translations.get("REWARDED_OUT_OF_STITCH");
			case "Undo":
				return Translations.get("REWARDED_OUT_OF_UNDO");
			default:
				return null;
		}
	}

	public boolean isPurchased() {
		return purchased;
	}

	protected void grantBooster() {
		switch (boosterType) {
			case "Rocket":
				AppServices.actions.grantRocket();
				break;
			case "Bomb":
				AppServices.actions.grantBomb();
				break;
			case "Stitch":
				AppServices.actions.grantStitch();
				break;
			case "Undo":
				AppServices.actions.grantUndo();
				break;
		}
		
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		float desiredWidth = Gdx.graphics.getWidth() * 0.92f;
		float desiredHeight = Gdx.graphics.getHeight() * 0.6f;
		float minSize = Math.min(desiredWidth, desiredHeight);
		// The panel is 0.8 times as tall as wide and centred a little above the middle, at 55% of
		// screen height; a 1080x1920 screen gives 993.6 by about 795.
		content.setSize(minSize, minSize * 0.8f);
		content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.55f, Align.center);

		float width = content.getWidth();
		float height = content.getHeight();
		
		button.setSize(width, height);
		rewardButton.setSize(width * 0.95f, height * 0.35f);
		rewardButton.setPosition(width * 0.5f, height * 0.45f, Align.center);

		// Scaling.fit keeps the button drawable's aspect ratio inside a 40% by 12% box: a 200x80
		// drawable in a 400x120 box scales by min(2, 1.5) to 300x120.
		Vector2 btnSize = Scaling.fit.apply(
				closeButton.getStyle().up.getMinWidth(),
				closeButton.getStyle().up.getMinHeight(),
				width * 0.4f, height * 0.12f);
		closeButton.setSize(btnSize.x, btnSize.y);
		closeButton.getLabel().setSize(btnSize.x * 0.7f, btnSize.y * 0.7f);
		closeButton.getLabel().setFontScale(TextScaleUtils.fitScaleToLabel(closeButton.getLabel()));
		closeButton.setPosition(width * 0.5f, height * 0.15f, Align.center);

		messageLabel.setSize(width * 0.8f, height * 0.13f);
		// The message's scale is computed from its font, its 80% by 13% box and the current text,
		// not from the label alone as for the close button.
		messageLabel.setFontScale(TextScaleUtils.fitScaleToBox(
				messageLabel.getStyle().font,
				messageLabel.getWidth(),
				messageLabel.getHeight(),
				messageLabel.getText().toString()));
		messageLabel.setPosition(width * 0.1f, height * 0.75f);
	}
}
