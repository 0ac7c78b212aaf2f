package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.rewards.CoinAddType;

import app.attrs.AppGame;
import app.attrs.AppServices;

/**
 * A shop row for one coin pack. It shows a stretched frame, the pack icon, the coin amount for the
 * given type and a buy button labelled with the price resolved for productId. Clicking the button
 * calls register(productId) on the game listener. An optional best-deal badge is added. All sizing
 * happens in sizeChanged, so the item must be given a size before it looks right.
 */
public class ShopPriceItem extends Group
{
	Image background;
	private final Image icon;
	private final Label priceLabel;
	private final StyledButton buyButton;
	private Image bestDealBadge;

	public ShopPriceItem(CoinAddType type, String productId, String iconName, boolean bestDeal)
	{
		int count = AppServices.instance.getCoinAmount(type);
		// Replaces no-break spaces with plain spaces and trims the resolved price so the button
		// text holds only ordinary spaces.
		String price = AppGame.getInstance().getListener().resolve(productId).replace('\u00A0', ' ').trim();

		// Nine-patch with 12 px fixed borders on every side, so only the middle stretches with the
		// item's size.
		background = new Image(new NinePatchDrawable(new NinePatch(AppGame.getCurrentSession().getAtlas().findRegion("box_price"), 12, 12, 12, 12)));
		icon = new Image(new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion(iconName)));

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = AppGame.getCurrentSession().getFont();

		// Despite its name, this label shows the coin count, not the price.
		priceLabel = new SmoothLabel(Integer.toString(count), labelStyle);

		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("button_price"));
		buttonStyle.font = AppGame.getCurrentSession().getFont();
		buttonStyle.downFontColor = Color.DARK_GRAY;

		buyButton = new StyledButton(price, buttonStyle);
		buyButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);

				AppGame.getInstance().getListener().register(productId);
			}
		});

		addActor(background);
		addActor(icon);
		addActor(priceLabel);
		addActor(buyButton);

		if (bestDeal)
		{
			bestDealBadge = new Image(AppGame.getCurrentSession().getAtlas().findRegion("icon_best_deal"));
			addActor(bestDealBadge);
		}
	}

	/**
	 * Layout is proportional to the item's size. Example with 600 x 100: the icon is 100 x 100,
	 * centred at (150, 50), so it spans x 100..200. The count label starts at x 210 with text
	 * about 30 high. The button is fitted to a height of about 71 and placed at x 360, centred
	 * vertically. The badge is 100 square, centred at (100, 80).
	 */
	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();

		background.setSize(getWidth(), getHeight());
		icon.setSize(getHeight(), getHeight());
		icon.setPosition(getWidth() / 4, getHeight() / 2, Align.center);

		priceLabel.setHeight(icon.getHeight());
		priceLabel.setFontScale(TextScaleUtils.fitScaleToHeight(priceLabel.getStyle().font, icon.getHeight() * 0.3f));
		priceLabel.setPosition(icon.getX(Align.right) + icon.getWidth() * 0.1f, icon.getY());

		// fillY scales the button's preferred size so its height is the target height while
		// keeping its aspect ratio; the width may therefore differ from the item width.
		Vector2 bounds = Scaling.fillY.apply(buyButton.getPrefWidth(), buyButton.getPrefHeight(), getWidth(), getHeight() / 1.4f);
		buyButton.setSize(bounds.x, bounds.y);
		buyButton.setPosition(getWidth() * 0.6f, (getHeight() - buyButton.getHeight()) / 2, Align.bottomLeft);
		buyButton.getTextLabel().setFontScale(TextScaleUtils.fitScaleToHeight(buyButton.getTextLabel().getStyle().font, buyButton.getHeight() * 0.5f));

		// The badge exists only when bestDeal was true in the constructor.
		if (bestDealBadge != null)
		{
			bestDealBadge.setSize(getHeight(), getHeight());
			bestDealBadge.setPosition(icon.getX(Align.left), icon.getY(Align.top) - bestDealBadge.getHeight() * 0.2f, Align.center);
		}
	}

}
