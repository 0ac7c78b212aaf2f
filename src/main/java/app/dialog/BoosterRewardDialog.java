/*
 * Shows a received rocket or bomb reward in the parent's title, count and icon layout, and adds a
 * prompt offering extra of the same booster plus a "no thanks" button in place of the parent's OK
 * button. The parent constructor already runs the overridden sizeChanged and addCloseListener
 * while this class's fields are still null, so the constructor runs both again once the new button
 * and prompt exist. Clicking the prompt requests extra boosters through the app actions and closes
 * the dialog.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;
import app.dialog2.AdPromptLayout;
import app.dialog2.NoThanksButtonBuilder;

public class BoosterRewardDialog extends RewardReceivedDialog {
	String boosterType;
	AdPromptLayout extraActor;

	public BoosterRewardDialog(String boosterType, int count) {
		// Any type other than "Bomb" gets the rocket icon, while the prompt is built only for
		// "Rocket" and "Bomb".
		super(boosterType.equals("Bomb") ? "icon_bomb" : "icon_rocket", count);

		this.boosterType = boosterType;

		replaceCloseButton();

		extraActor = createExtraActor();
		content.addActor(extraActor);

		addCloseListener();
		sizeChanged();
	}

	private int bombRewardAmount() {
		// Base count times multiplier, truncated toward zero: a count of 3 with multiplier 1.5
		// gives 4.5, shown as 4.
		return (int)(AppServices.settings.getBombRewardCount() * AppServices.settings.getBombRewardMultiplier());
	}

	private int rocketRewardAmount() {
		return (int)(AppServices.settings.getRocketRewardCount() * AppServices.settings.getRocketRewardMultiplier());
	}

	@Override
	protected void addCloseListener() {
		super.addCloseListener();
		// called from the super constructor before extraActor exists
		if (extraActor != null) {
			extraActor.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					useBooster(boosterType);
					close();
				}
			});
		}
	}

	/**
	 * Fills the translated template with the multiplied amount; any other type returns null, and
	 * the null checks in addCloseListener and sizeChanged then skip the prompt.
	 */
	protected AdPromptLayout createExtraActor() {
		String template = Translations.get("REWARDED_GET_EXTRA");
		switch (boosterType) {
			case "Rocket":
				return new AdPromptLayout(String.format(template, rocketRewardAmount()), Translations.get("ROCKETS"), "icon_rocket");
			case "Bomb":
				return new AdPromptLayout(String.format(template, bombRewardAmount()), Translations.get("BOMBS"), "icon_bomb");
		}
		return null;
	}

	protected void replaceCloseButton() {
		// The parent's OK button was wired to close in the parent constructor; it is detached
		// here, and the new button gets its close listener when the constructor calls
		// addCloseListener again.
		closeButton.remove();
		closeButton = new NoThanksButtonBuilder().createButton();
		content.addActor(closeButton);
	}

	protected void useBooster(String boosterType) {
		switch (boosterType) {
			case "Rocket":
				AppServices.actions.requestExtraRockets();
				break;
			case "Bomb":
				AppServices.actions.requestExtraBombs();
				break;
		}
	}

	@Override
	protected void sizeChanged() {
		// The panel is 1.2 times taller than wide to make room for the prompt: on a 1080x1920
		// screen min(993.6, 1152) gives 993.6 wide by about 1192 tall.
		float desiredWidth = Gdx.graphics.getWidth() * 0.92f;
		float desiredHeight = Gdx.graphics.getHeight() * 0.6f;
		float minSize = Math.min(desiredWidth, desiredHeight);
		content.setSize(minSize, minSize * 1.2f);
		content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f, Align.center);
		button.setSize(content.getWidth(), content.getHeight());

		float width = content.getWidth();
		float height = content.getHeight();

		titleLabel.setSize(width * 0.9f, height * 0.08f);
		titleLabel.setFontScale(TextScaleUtils.fitScaleToLabel(titleLabel));
		titleLabel.setPosition(width * 0.05f, height * 0.86f);

		float iconDiameter = height * 0.3f;
		awardStack.setSize(iconDiameter, iconDiameter);
		countLabel.setFontScale(titleLabel.getFontScaleX());
		countLabel.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
		Vector2 measure = TextScaleUtils.measureLabelText(countLabel);
		// Centring the award at (width + text width) / 2 and then placing the count label so its
		// right edge meets the award's left edge keeps the pair centred as one group.
		awardStack.setPosition((content.getWidth() + measure.x)*0.5f, content.getHeight()*0.65f, Align.center);
		countLabel.setPosition(awardStack.getX()-countLabel.getWidth()*0.5f, height * 0.65f, Align.center);

		if (extraActor != null) {
			extraActor.setSize(width * 0.95f, height * 0.25f);
			extraActor.setPosition(width * 0.5f, height * 0.33f, Align.center);
		}

		Vector2 btnSize = Scaling.fit.apply(
				closeButton.getStyle().up.getMinWidth(),
				closeButton.getStyle().up.getMinHeight(),
				width * 0.4f, height * 0.12f);
		closeButton.setSize(btnSize.x, btnSize.y);
		closeButton.getLabel().setSize(btnSize.x * 0.7f, btnSize.y * 0.7f);
		closeButton.getLabel().setFontScale(TextScaleUtils.fitScaleToLabel(closeButton.getLabel()));
		closeButton.setPosition(width * 0.5f, height * 0.1f, Align.center);
	}
}
