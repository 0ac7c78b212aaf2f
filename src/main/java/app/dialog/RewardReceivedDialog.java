/*
 * Shows a "you received" panel with a count such as "3x" beside an award icon layered on a
 * background from the coloring atlas, and an OK button that closes it. The constructor builds and
 * adds the actors, then calls sizeChanged and addCloseListener, which subclasses override; those
 * overrides therefore run before any subclass field is assigned. sizeChanged lays everything out
 * as fractions of a square panel.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.dialog2.OkButtonFactory;

public class RewardReceivedDialog extends DialogBase {
	protected SmoothLabel titleLabel;
	protected SmoothLabel countLabel;
	protected TextureAtlas atlas;
	protected Stack awardStack;
	protected StyledButton closeButton;

	public RewardReceivedDialog(String iconName, int count) {
		Label.LabelStyle style = new Label.LabelStyle();
		style.fontColor = Color.BLACK;

		style.font = AppGame.getCurrentSession().getFont();
		titleLabel = new SmoothLabel(Translations.get("YOU_RECEIVED"), style);
		titleLabel.setAlignment(Align.center);

		// Appends "x" to the count, so 3 shows as "3x".
		countLabel = new SmoothLabel(count+"x", new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK));

		// Both images come from this one atlas; the stack draws the icon over the award
		// background.
		atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
		awardStack = new Stack();
		awardStack.add(new Image(atlas.findRegion("award_background")));
		awardStack.add(new Image(atlas.findRegion(iconName)));

		closeButton = new OkButtonFactory().createDefault();

		content.addActor(titleLabel);
		content.addActor(countLabel);
		content.addActor(awardStack);
		content.addActor(closeButton);

		sizeChanged();
		addCloseListener();
	}

	/**
	 * Overridable hook; this default only makes the OK button close the dialog.
	 */
	protected void addCloseListener() {
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();

		float desiredWidth = Gdx.graphics.getWidth() * 0.92f;
		float desiredHeight = Gdx.graphics.getHeight() * 0.6f;
		float minSize = Math.min(desiredWidth, desiredHeight);
		// On a 1080x1920 screen min(993.6, 1152) makes a 993.6 square, centred on screen.
		content.setSize(minSize, minSize);
		content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f, Align.center);
		button.setSize(content.getWidth(), content.getHeight());

		float width = content.getWidth();
		float height = content.getHeight();

		float titleWidth = width * 0.9f;
		float titleHeight = height * 0.12f;
		titleLabel.setSize(titleWidth, titleHeight);
		titleLabel.setFontScale(TextScaleUtils.fitScaleToLabel(titleLabel));
		titleLabel.setPosition(width * 0.05f, height * 0.82f);

		// Half the panel height, used both as the award's side and as the count label's centre y,
		// which equals the award's centre y.
		float awardRadius = height * 0.5f;
		awardStack.setSize(awardRadius, awardRadius);
		countLabel.setFontScale(titleLabel.getFontScaleX());
		countLabel.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
		// shift the award to the right so the count label fits on its left
		Vector2 size = TextScaleUtils.measureLabelText(countLabel);
		// For a 1000-wide panel and 100-wide text the award is centred at x = 550, leaving the
		// text's width to its left.
		awardStack.setPosition((content.getWidth()+size.x)*0.5f, content.getHeight()*0.5f, Align.center);
		countLabel.setPosition(awardStack.getX()-countLabel.getWidth()*0.5f, awardRadius, Align.center);

		closeButton.setSize(width * 0.3f, height * 0.18f);
		closeButton.setPosition(width * 0.5f, height * 0.13f, Align.center);
	}
}
