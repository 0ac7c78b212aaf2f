/*
 * Shows the coin bonus granted on returning to the app. Building the layout registers the dialog
 * on the event bus, picks the coin type and amount for new or other users, adds the messages, coin
 * icon and amount, then picks one of two footers: a doubling ad offer with "no thanks", or a plain
 * OK. Dismissing through OK or "no thanks" removes the dialog and adds the base coins; the ad path
 * instead waits for a CoinAward of the doubled type and removes itself then. Both paths end in
 * remove, which unregisters from the bus.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.AutoScaleLabel;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.CoinAward;
import buttons.AdButton;
import buttons.IconButton;
import layout.AutoFontScaleLayout;
import layout.Layouts;
import layout.PositionLayout;

public class ReturnBonusDialog extends DialogBase {
	/**
	 * Stays -1 until resolveCoinType runs; addCountLabel reads it, so the coin type has to be
	 * resolved before the label is built.
	 */
	private int coinsAmount = -1;
	/**
	 * Vertical centre of the panel as a fraction of screen height; the OK footer lowers it to 0.4,
	 * and sizeChanged reads it on every call.
	 */
	private float centerYRatio = 0.5f;
	CoinAddType coinAddType;

	public ReturnBonusDialog() {
		super();

		buildLayout();
		sizeChanged();
	}

	private void buildLayout() {
		// Because the dialog subscribes here, every way of closing it has to go through the
		// overridden remove so the subscription is dropped.
		eventbus.EventBus.register(this);
		AppGame.getInstance().secondBonusReady = false;

		resolveCoinType();
		addMessages();
		addCoinIcon();
		addCountLabel();

		boolean ready = AppServices.actions.isRewardedReady();
		// new users with an available ad get the "double prize" offer
		if (AppServices.settings.isNewUser() && ready && !AppState.isRestricted()) {
			addAdButton();
			addNoThanksButton();

			content.putLayout(button, Layouts.fillParent(button));
		} else {
			addOkButton();

			// In the OK variant the base button covers only the upper 70% of the panel, starting
			// at 30% of its height.
			content.putLayout(button, new PositionLayout(button)
					.setWidth(Value.percentWidth(1f))
					.setHeight(Value.percentHeight(0.7f))
					.setY(Value.percentHeight(0.3f)));

			// Takes effect because the constructor calls sizeChanged after buildLayout.
			centerYRatio = 0.4f;
		}
	}

	private void addNoThanksButton() {
		SmoothLabel dismiss = new AutoScaleLabel(Translations.get("NO_THANKS"), AppGame.getCurrentSession().getFont(), "black");
		dismiss.setAlignment(Align.center);
		content.addLayoutActor(dismiss, new AutoFontScaleLayout(dismiss)
				.setWidth(Value.percentWidth(0.4f))
				.setHeight(Value.percentHeight(0.06f))
				.setX(Value.percentWidth(0.3f))
				.setY(Value.percentHeight(0.03f)));
		
		dismiss.addListener(createDismissListener());
	}

	private void addCoinIcon() {
		IconButton icon = new IconButton("icon_coin_prize", "ad37ff");
		content.addLayoutActor(icon, new PositionLayout(icon)
				.setWidth(Value.percentHeight(0.15f))
				.setHeight(Value.percentHeight(0.15f))
				.setX(Value.percentWidth(0.5f))
				.setY(Value.percentHeight(0.65f))
				.setAlignment(Align.center));
	}

	private void addCountLabel() {
		Label countLabel = new AutoScaleLabel(Integer.toString(coinsAmount), AppGame.getCurrentSession().getFont(), "black");
		countLabel.setAlignment(Align.center);
		content.addLayoutActor(countLabel, new AutoFontScaleLayout(countLabel)
				.setWidth(Value.percentWidth(0.8f))
				.setX(Value.percentWidth(0.1f))
				.setHeight(Value.percentHeight(0.08f))
				.setY(Value.percentHeight(0.47f)));
	}

	private void addMessages() {
		Label msgLabel = new AutoScaleLabel(Translations.get("RETURN_BACK_DIALOG_MAIN"), AppGame.getCurrentSession().getFont(), "yellowReturn");
		msgLabel.setAlignment(Align.center);
		content.addLayoutActor(msgLabel, new AutoFontScaleLayout(msgLabel)
				.setWidth(Value.percentWidth(0.8f))
				.setX(Value.percentWidth(0.1f))
				.setHeight(Value.percentHeight(0.12f))
				.setY(Value.percentHeight(0.85f)));

		msgLabel = new AutoScaleLabel(Translations.get("RETURN_BACK_DIALOG_SECOND"), AppGame.getCurrentSession().getFont(), "black");
		msgLabel.setAlignment(Align.center);
		content.addLayoutActor(msgLabel, new AutoFontScaleLayout(msgLabel)
				.setWidth(Value.percentWidth(0.4f))
				.setHeight(Value.percentHeight(0.06f))
				.setX(Value.percentWidth(0.3f))
				.setY(Value.percentHeight(0.79f)));
	}

	private void addOkButton() {
		SmoothLabel okLabel = new AutoScaleLabel(Translations.get("DIALOG_OK"), AppGame.getCurrentSession().getFont(), "black");
		okLabel.setAlignment(Align.center);
		content.addLayoutActor(okLabel, new AutoFontScaleLayout(okLabel)
				.setWidth(Value.percentWidth(0.4f))
				.setHeight(Value.percentHeight(0.06f))
				.setX(Value.percentWidth(0.3f))
				.setY(Value.percentHeight(0.33f)));
		
		okLabel.addListener(createDismissListener());
	}

	private void addAdButton() {
		// The offer shows the amount for the doubled type, not the base amount shown in the count
		// label.
		int amount = AppServices.settings.getCoinAmount(CoinAddType.RETURN_TO_APP_NEW_USER_MULTIPLE);
		String line2 = String.format(Translations.get("BONUS_DIALOG_AD_BUTTON_LINE2"), amount);
		Actor adButton = new AdButton(Translations.get("BONUS_DIALOG_AD_BUTTON_LINE1"), line2, "icon_coin_prize", "!", "button_double_prize");
		content.addLayoutActor(adButton, new PositionLayout(adButton)
				.setWidth(Value.percentWidth(0.9f))
				.setHeight(Value.percentHeight(0.2f))
				.setX(Value.percentWidth(0.05f))
				.setY(Value.percentHeight(0.2f)));

		adButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Neither closes the dialog nor grants coins here; the dialog stays open until
				// onCoinsCountUpdated sees the doubled award.
				AppServices.PictureRepository.logEvent("ad_reward_x2");
				AppServices.actions.showReturnBonusAd();
			}
		});
	}

	private ClickListener createDismissListener() {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Removing first unregisters from the event bus, then the base amount for the
				// resolved type is added.
				remove();
				AppState.addCoin(coinAddType);
			}
		};
	}

	private void resolveCoinType() {
		// New users get the new-user type; the amount for whichever type is chosen comes from
		// settings.
		coinAddType = AppServices.settings.isNewUser() ?
												CoinAddType.RETURN_TO_APP_NEW_USER :
												CoinAddType.RETURN_TO_APP;
		coinsAmount = AppServices.settings.getCoinAmount(coinAddType);
	}

	// closes the dialog once the doubled reward has been granted
	@eventbus.Subscribe
	public void onCoinsCountUpdated(CoinAward event) {
		// Awards of any other type leave the dialog open.
		if (event.getType().equals(CoinAddType.RETURN_TO_APP_NEW_USER_MULTIPLE)) {
			remove();
		}
	}

	@Override
	public boolean remove() {
		// Unregistering before the parent removal means no later CoinAward reaches the removed
		// dialog.
		eventbus.EventBus.unregister(this);
		return super.remove();
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Unlike the booster dialogs the panel is not square: 92% of screen width by 70% of
		// height, centred at centerYRatio of the height.
		float width = Gdx.graphics.getWidth() * 0.92f;
		float height = Gdx.graphics.getHeight() * 0.7f;
		content.setSize(width, height);
		content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * centerYRatio, Align.center);
	}
}
