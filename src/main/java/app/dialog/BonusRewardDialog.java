/*
 * Shows the daily return reward: bombs, rockets and a coin amount, with a title and a tap-to-close
 * hint. The constructor resolves the reward amounts and builds the labels and icons. It then picks
 * one of two layouts: a new user with a rewarded ad ready and no restriction gets an ad button and
 * a no-thanks label, and everyone else gets an OK label. close() grants the bombs, rockets and
 * claimType coins; when a CoinAward of multipleType is posted on the EventBus, the coin claim is
 * switched off and the dialog removes itself. Font markup stays on while the dialog is registered
 * and is switched off again in remove().
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.AutoScaleLabel;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import buttons.AdButton;
import buttons.IconButton;
import eventbus.EventBus;
import eventbus.Subscribe;
import app.events.CoinAward;
import layout.AutoFontScaleLayout;
import layout.Layouts;
import layout.PositionLayout;
import app.sdk.ShowableOverlay;

public class BonusRewardDialog extends DialogBase implements ShowableOverlay {
    /**
     * Coin reward granted on close; resolveRewardTypes sets it according to whether the user is
     * new.
     */
    CoinAddType claimType = null;
    /**
     * Cleared when the ad reward arrives, so close() does not also grant claimType.
     */
    boolean claimOnClose = true;
    /**
     * Reward type behind the ad button; its amount is shown on the button, and a CoinAward of this
     * type closes the dialog.
     */
    CoinAddType multipleType = CoinAddType.RETURN_TO_APP_DAILY_NEW_USER_MULTIPLE;

    /**
     * Number of bombs passed to AppState.addBombs on close: 5, or 10 when AppState is restricted.
     */
    private int baseCoins = 5;
    /**
     * Number of rockets granted on close, following the same 5 or 10 rule.
     */
    private int bonusCoins = 5;
    /**
     * Stays -1 until resolveRewardTypes fills it with the claim type's coin amount.
     */
    private int coinsAvailable  = -1;
    /**
     * Vertical center of the content as a fraction of screen height, read by sizeChanged; 0.5 for
     * the ad layout and 0.4 for the OK layout.
     */
    private float verticalOffset = 0.5f;

    public  BonusRewardDialog(){
        super();
        // setupDialog runs before sizeChanged, so verticalOffset is already chosen when the
        // content is positioned.
        setupDialog();
        sizeChanged();
    }

    private void setupDialog(){
        AppGame.getInstance().dayChanged = false;
        EventBus.register(this);
        AppGame.getCurrentSession().getFont().getData().markupEnabled = true;
        // Must run before initRewardIcons, because the coin label reads coinsAvailable.
        resolveRewardTypes();
        initTitleLabels();
        initRewardIcons();


        boolean isAdReady = AppServices.dailyBonus.isRewardedReady();

        // The ad layout needs all three conditions: a new user, a loaded rewarded ad and no
        // restriction.
        if(AppServices.rewards.isNewUser() && isAdReady && !AppState.isRestricted()){
            initAdButton();
            initNoThanksButton();
            // In the ad layout the inherited button fills the whole content, and the come-tomorrow
            // hint sits at 1% of its height, below the no-thanks label at 10%.
            content.putLayout(button, Layouts.fillParent(button));
            initComeTomorrowLabel(0.01f);
        }
        else{
            initOkButton();
            // Otherwise the button covers the top 70% of the content (from 30% up), the hint sits
            // at 31%, and the whole dialog is centered lower, at 40% of screen height.
            content.putLayout(button, new PositionLayout(button)
                    .setWidth(Value.percentWidth(1.0f))
                    .setHeight(Value.percentHeight(0.7f))
                    .setY(Value.percentHeight(0.3f))
            );
            verticalOffset = 0.4f;
            initComeTomorrowLabel(0.31f);
        }

    }

    private void  initNoThanksButton(){
        Label noThanks = new AutoScaleLabel(Translations.get("NO_THANKS"), AppGame.getCurrentSession().getFont(), "black");
        noThanks.setAlignment(Align.center);
        content.addLayoutActor(noThanks, new AutoFontScaleLayout(noThanks)
                .setWidth(Value.percentWidth(0.4f))
                .setHeight(Value.percentHeight(0.06f))
                .setX(Value.percentWidth(0.3f))
                .setY(Value.percentHeight(0.10f)));
        noThanks.addListener(createCloseListener());
    }

    private void initComeTomorrowLabel(float heightPercent){
        Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE);
        Label comeTommorow = new AutoScaleLabel(Translations.get("BONUS_DIALOG_COME_TOMMOROW"), style);
        comeTommorow.setAlignment(Align.center);
        content.addLayoutActor(comeTommorow, new AutoFontScaleLayout(comeTommorow)
                .setWidth(Value.percentWidth(0.8f))
                .setHeight( Value.percentHeight( 0.06f))
                .setX(Value.percentWidth(0.1f))
                .setY(Value.percentHeight(heightPercent)));
        // The hint itself is tappable and closes the dialog as well.
        comeTommorow.addListener(createCloseListener());
    }


    private void initRewardIcons(){
        // Icons are centered at 20%, 50% and 80% of the width and at 60% of the height. Each count
        // label is 30% wide and starts 15% left of its icon's center (0.05, 0.35, 0.65), so it is
        // centered under its icon at 45% height.
        IconButton bombIcon = new IconButton("icon_bomb", "fdb336");
        bombIcon.setIconBounds(0.05f,0.05f, 1.1f, 1.1f);
        content.addLayoutActor(bombIcon, new PositionLayout(bombIcon)
                .setWidth(Value.percentHeight(0.15f))
                .setHeight(Value.percentHeight(0.15f))
                .setX(Value.percentWidth(0.2f))
                .setY(Value.percentHeight(0.60f))
                .setAlignment(Align.center));

        Label bombCount = new AutoScaleLabel(Integer.toString(5), AppGame.getCurrentSession().getFont(), "black");
        bombCount.setAlignment(Align.center);
        content.addLayoutActor(bombCount, new AutoFontScaleLayout(bombCount)
                .setWidth(Value.percentWidth(0.30f))
                .setX(Value.percentWidth(0.05f))
                .setHeight(Value.percentHeight(0.05f))
                .setY(Value.percentHeight(0.45000002f))
        );

        IconButton rocketIcon = new IconButton("icon_rocket", "6bbaf2");
        rocketIcon.setIconBounds(0.05f,0.05f, 1.1f, 1.1f);
        content.addLayoutActor(rocketIcon, new PositionLayout(rocketIcon)
                .setWidth(Value.percentHeight(0.15f))
                .setHeight(Value.percentHeight(0.15f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.60f))
                .setAlignment(Align.center));

        Label rocketCount = new AutoScaleLabel(Integer.toString(5), AppGame.getCurrentSession().getFont(), "black");
        rocketCount.setAlignment(Align.center);
        content.addLayoutActor(rocketCount, new AutoFontScaleLayout(rocketCount)
                .setWidth(Value.percentWidth(0.30f))
                .setX(Value.percentWidth(0.35f))
                .setHeight(Value.percentHeight(0.05f))
                .setY(Value.percentHeight(0.45000002f))
        );

        IconButton coinIcon = new IconButton("icon_coin_prize", "ad37ff");
        content.addLayoutActor(coinIcon, new PositionLayout(coinIcon)
                .setWidth(Value.percentHeight(0.15f))
                .setHeight(Value.percentHeight(0.15f))
                .setX(Value.percentWidth(0.8f))
                .setY(Value.percentHeight(0.60f))
                .setAlignment(Align.center));

        // Shows coinsAvailable, the amount of the claim type granted on close.
        Label coinCount = new AutoScaleLabel(Integer.toString(coinsAvailable), AppGame.getCurrentSession().getFont(), "black");
        coinCount.setAlignment(Align.center);
        content.addLayoutActor(coinCount, new AutoFontScaleLayout(coinCount)
                .setWidth(Value.percentWidth(0.30f))
                .setX(Value.percentWidth(0.65f))
                .setHeight(Value.percentHeight(0.05f))
                .setY(Value.percentHeight(0.45000002f))
        );
    }

    private void initTitleLabels(){
        Label congratulations = new AutoScaleLabel(Translations.get("BONUS_DIALOG_CONGRATULATIONS"), AppGame.getCurrentSession().getFont(), "yellowReturn");
        congratulations.setAlignment(Align.center);
        content.addLayoutActor(congratulations, new AutoFontScaleLayout(congratulations)
                .setWidth(Value.percentWidth(0.8f))
                .setX(Value.percentWidth(0.1f))
                .setHeight(Value.percentHeight(0.12f))
                .setY(Value.percentHeight( 0.85f)));


        Label claimReward = new AutoScaleLabel(Translations.get("BONUS_DIALOG_YOUR_REWARD"), AppGame.getCurrentSession().getFont(), "black");
        claimReward.setAlignment(Align.center);
        content.addLayoutActor(claimReward, new AutoFontScaleLayout(claimReward)
                .setWidth(Value.percentWidth(0.60f))
                .setHeight(Value.percentHeight(0.08f))
                .setX(Value.percentWidth(0.20f))
                .setY(Value.percentHeight(0.76f)));
    }


    private void initOkButton(){
        Label okLabel = new AutoScaleLabel(Translations.get("DIALOG_OK"), AppGame.getCurrentSession().getFont(), "black");
        okLabel.setAlignment(Align.center);
        content.addLayoutActor(okLabel, new AutoFontScaleLayout(okLabel)
                .setWidth(Value.percentWidth(0.40f))
                .setHeight(Value.percentHeight(0.06f))
                .setX(Value.percentWidth(0.3f))
                .setY(Value.percentHeight(0.38f)));

        okLabel.addListener(createCloseListener());
    }

    private void initAdButton(){
        // Amount for the ad reward type, inserted into the second button line by String.format;
        // the translation must contain a matching format specifier.
        int couins = AppServices.rewards.getCoinAmount(multipleType);
        String line2 = String.format(Translations.get("BONUS_DIALOG_AD_BUTTON_LINE2"), couins);
        Actor adButton = new AdButton(
                Translations.get("BONUS_DIALOG_AD_BUTTON_LINE1"),
                line2,
                "icon_coin_prize",
                "!",
                "button_double_prize"
        );

        content.addLayoutActor(adButton, new PositionLayout(adButton)
                .setWidth(Value.percentWidth(0.9f))
                .setHeight(Value.percentHeight(0.2f))
                .setX(Value.percentWidth(0.05f))
                .setY(Value.percentHeight(0.2f)));

        adButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click only logs and requests the ad; the dialog stays open until
                // onCoinsCountUpdated sees a CoinAward of multipleType.
                AppServices.PictureRepository.logEvent("ad_reward_x2");
                AppServices.dailyBonus.showDailyBonusAd();
            }
        });
    }

    /**
     * Shared by the OK, no-thanks and come-tomorrow labels. It removes the dialog; remove() runs
     * close(), which grants claimType coins, baseCoins bombs and bonusCoins rockets.
     */
    private ClickListener createCloseListener(){
        ClickListener listener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                remove();
            }
        };

        return listener;
    }

    private void resolveRewardTypes(){
        boolean newUser = AppServices.rewards.isNewUser();

        // Restricted users get 10 bombs and 10 rockets instead of 5 of each.
        if(AppState.isRestricted())
        {
            baseCoins = 10;
            bonusCoins = 10;
        }

        CoinAddType coinAddType;
        // New and returning users claim different coin reward types.
        if(newUser)
            coinAddType = CoinAddType.RETURN_TO_APP_DAILY_NEW_USER;
        else
            coinAddType = CoinAddType.RETURN_TO_APP_DAILY;

        claimType = coinAddType;

        coinsAvailable = AppServices.rewards.getCoinAmount(coinAddType);
    }

    @Override
    public void close(){
        // Bombs and rockets are granted on every close; the coin claim is granted only while
        // claimOnClose is still set.
        super.close();
        AppState.addBombs(baseCoins);
        AppState.addRockets(bonusCoins);
        if(claimOnClose)
            AppState.addCoin(claimType);
    }

    @Subscribe
    public void onCoinsCountUpdated(CoinAward info){
        // Awards of any other type are ignored. For the ad type, the base coin claim is switched
        // off before removing.
        if(info.getType().equals(multipleType)){
            claimOnClose = false;
            remove();
        }
    }

    @Override
    public boolean remove(){
        // Unregistering first stops further CoinAward events from reaching the dialog; markup is
        // then turned off again on the shared session font.
        EventBus.unregister(this);
        AppGame.getCurrentSession().getFont().getData().markupEnabled = false;
        return super.remove();
    }

    @Override
    public void show() {
        // Only makes the dialog visible; the content is already built in the constructor.
        setVisible(true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Content is 92% of screen width by 70% of height; on a 1080×1920 screen that is
        // 993.6×1344, centered at x 540 and y 960 (or 768 with the OK layout's 0.4 offset).
        final float dialogWidth = Gdx.graphics.getWidth() * 0.92f;
        final float dialogHeight =  Gdx.graphics.getHeight() * 0.7f;


        content.setSize(dialogWidth, dialogHeight);
        content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * verticalOffset, Align.center);
    }
}
