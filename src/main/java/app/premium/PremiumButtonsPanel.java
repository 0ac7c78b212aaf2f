/*
 * Shows a full-screen panel of stacked purchase buttons: premium, a coin button, and a watch-ad
 * button when video ads are enabled. attachTo adds the panel to the root, rebuilds the buttons,
 * then takes over the "topBar" table. hide gives the top bar back and removes the panel. Which
 * coin button is shown depends on the stored coins at build time, and a reward event rebuilds the
 * panel so it can switch. setStage hands the panel to stageBinder before the stage changes.
 */
package app.premium;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Translations;

import eventbus.EventBus;
import eventbus.Subscribe;

import java.util.Iterator;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.events.Blank;
import app.events.CoinAward;
import app.events.PremiumUnlockedEvent;
import app.events.StageRegistrar;
import app.events.UserRewardedEvent;

import app.picture.PictureEntry;

import ui.buttons.CoinCountLabel;
import ui.buttons.CoinUnlockButton;
import ui.buttons.FreeCoinsButton;
import ui.buttons.PremiumButton;

import ui.listeners.PremiumBuyListener;
import ui.listeners.WatchAdListener;

public class PremiumButtonsPanel extends Group implements PremiumOverlay {

    PremiumButton premiumButton;
    PremiumButton freeCoinsButton;
    CoinUnlockButton coinUnlockButton;
    PremiumButton adsButton;
    protected float topOffset;
    protected CoinCountLabel coinCountLabel;
    /**
     * Kept so that each newly built premium button can receive it. attachListener adds it only
     * when both it and the button exist.
     */
    protected InputListener listener;
    float buttonHeight = TextScaleUtils.fractionOfWidescreenHeight(0.07f);
    /**
     * Top-bar children taken out by moveToTopBar, kept in order until restoreChildren puts them
     * back.
     */
    Array savedChildren = new Array();
    /**
     * The table currently taken over, or null. It stops a repeated takeover from overwriting
     * savedChildren with the panel's own buttons.
     */
    Table topBar = null;
    protected StageRegistrar stageBinder = new StageRegistrar();
    /**
     * Shared by every button built in one pass. updateScale runs only after all of them have been
     * created with it.
     */
    FontScaleSync rowLayout = new FontScaleSync();
    protected final PictureEntry userProfile;
    float buttonWidth;

    public PremiumButtonsPanel(PictureEntry userProfile) {
        // The full-screen group itself receives no touches; only its buttons do.
        setTouchable(Touchable.childrenOnly);
        this.userProfile = userProfile;
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // A subclass changes this after super returns, before any buttons exist.
        buttonWidth = getWidth() * 0.65f;
    }

    private void attachListener() {
        if (premiumButton != null && listener != null) {
            premiumButton.addListener(listener);
        }
    }

    @Override
    public void attachTo(Table root) {
        root.addActor(this);
        refreshLayout();
        moveToTopBar(root);
    }

    @Override
    public void activate() {
        // premiumButton exists only after buildButtons, so attachTo must run first.
        premiumButton.highlight();
    }

    protected void buildButtons() {
        // Both branches put premium in row 0, a coin button in row 1 and the ads button in row 2.
        if (canAffordCoins()) {
            buildPremiumButton();
            buildCoinUnlockButton();
            buildAdsButton();
        } else {
            buildPremiumButton();
            buildCoinButton();
            buildAdsButton();
        }
        rowLayout.updateScale();
    }

    protected void buildCoinUnlockButton() {
        TextureAtlas.AtlasRegion coinRegion = AppGame.getCurrentSession().getIconAtlas().findRegion("icon_coin");
        coinUnlockButton = new CoinUnlockButton(Translations.get("UNLOCK_FOR") + " " + AppServices.config.getUnlockPrice(), coinRegion, buttonWidth, buttonHeight, rowLayout);
        final float y = getButtonY(1);
        coinUnlockButton.setPosition(getButtonLeft(), y);
        coinUnlockButton.setButtonColor(Color.valueOf("#7ed956"));
        coinUnlockButton.addListener(new PremiumBuyListener(userProfile));
        addActor(coinUnlockButton);
    }

    protected void buildCoinButton() {
        TextureAtlas.AtlasRegion coinRegion = AppGame.getCurrentSession().getIconAtlas().findRegion("icon_coin");
        // Unaffordable variant: it shows only the price, greyed out. Clicking it highlights the
        // free coins button (if the top bar has created it) instead of buying.
        coinUnlockButton = new CoinUnlockButton(String.valueOf(AppServices.config.getUnlockPrice()), coinRegion, buttonWidth, buttonHeight, rowLayout);
        final float y = getButtonY(1);
        coinUnlockButton.setPosition(getButtonLeft(), y);
        coinUnlockButton.getIcon().setColor(Color.GRAY);
        coinUnlockButton.setButtonColor(Color.GRAY);
        addActor(coinUnlockButton);
        coinUnlockButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (freeCoinsButton != null) {
                    freeCoinsButton.highlight();
                }
            }
        });
    }

    protected void buildPremiumButton() {
        TextureAtlas.AtlasRegion premiumRegion = AppGame.getCurrentSession().getPremiumAtlas().findRegion("icon_premium");
        premiumButton = new PremiumButton("PREMIUM", premiumRegion, buttonWidth, buttonHeight, rowLayout);
        float y = getButtonY(0);
        premiumButton.setPosition(getButtonLeft(), y);
        premiumButton.setButtonColor(Color.valueOf("#ffba05"));

        // Each rebuild creates a new premium button, so the stored purchase listener is
        // re-attached here.
        attachListener();
        addActor(premiumButton);
    }

    protected void buildAdsButton() {
        // When video ads are disabled, row 2 is left empty.
        if (AppServices.config.isVideoAdEnabled()) {
            TextureAtlas.AtlasRegion atlasRegion = AppGame.getCurrentSession().getIconAtlas().findRegion("icon_ads");
            adsButton = new PremiumButton(Translations.get("WATCH_TO_UNLOCK"), atlasRegion, buttonWidth, buttonHeight, rowLayout);
            final float rowY = getButtonY(2);
            adsButton.setPosition(getButtonLeft(), rowY);
            adsButton.setButtonColor(Color.valueOf("#6cbcf7"));
            adsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppServices.ads.showRewardedVideo();
                }
            });
            addActor(adsButton);
        }
    }

    @Override
    public void hide() {
        // Restores the top bar before the panel leaves the stage.
        restoreChildren();
        remove();
    }

    protected float getButtonLeft() {
        return (getWidth() - buttonWidth) * 0.5f;
    }

    /**
     * Rows are spaced 1.2 button heights apart, upward from topOffset. For example, height 70 with
     * offset 0 gives rows at 0, 84 and 168.
     */
    protected float getButtonY(int i) {
        return topOffset + buttonHeight * i * 1.2f;
    }

    public Actor getCoinCountLabel(float width, float height) {
        // Created once with the coin count of that moment; later size arguments are ignored. Text
        // updates come from onCoinsCountUpdated.
        if (coinCountLabel == null) {
            coinCountLabel = new CoinCountLabel(String.valueOf(AppServices.data.getCloudStore().getCoins()), width, height);
        }
        return coinCountLabel;
    }

    public Actor getFreeCoinsButton(float width, float height) {
        // Built only when the top bar is taken over with a back button present, so the grey coin
        // button's click handler checks it for null.
        if (freeCoinsButton == null) {
            freeCoinsButton = new FreeCoinsButton("FREE COINS", width, height);
            freeCoinsButton.addListener(new WatchAdListener());
        }
        return freeCoinsButton;
    }

    protected boolean canAffordCoins() {
        // Evaluated on every build, so a rebuild after earning coins can switch the coin button
        // variant.
        int coinsToAfford = AppServices.config.getUnlockPrice();
        return AppServices.data.getCloudStore().getCoins() >= coinsToAfford;
    }

    // Replaces the top bar content with the back button, free coins button and coin counter;
    // the original children are put back by restoreChildren().
    protected void moveToTopBar(Table root) {
        Table topBarAlter = root.findActor("topBar");
        // Skips a missing table and the table already taken over. The children are saved before
        // clearing.
        if (topBarAlter != null && topBarAlter != topBar) {
            savedChildren.clear();

            Actor backButton = topBarAlter.findActor("back");
            // Local sizes for the top-bar items: 40% of the panel width, at the height of the
            // table's default cell.
            float buttonWidth = getWidth() * 0.4f;
            float buttonHeight = topBarAlter.defaults().getPrefHeight();
            savedChildren.addAll(topBarAlter.getChildren());
            topBarAlter.clearChildren();
            // Without a back button the bar stays empty until restoreChildren, but it still counts
            // as taken over.
            if (backButton != null) {
                topBarAlter.add(backButton).left();
                topBarAlter.add(getFreeCoinsButton(buttonWidth, buttonHeight)).size(buttonWidth, buttonHeight);
                topBarAlter.add(getCoinCountLabel(buttonWidth, buttonHeight)).size(buttonWidth, buttonHeight);
            }
            topBar = topBarAlter;
        }
    }

    protected void refreshLayout() {
        // topOffset is recomputed on every rebuild. clearChildren drops the previous buttons, so
        // buildButtons starts from an empty group.
        float yOffset = (AppServices.ads.isBannerShown())? AppState.getProgressFraction() : 0;
        topOffset = yOffset;
        topOffset += AppState.frameIndex * 1.2f;
        clearChildren();
        buildButtons();
    }

    @Subscribe
    public void onCoinsCountUpdated(CoinAward coinAward) {
        if (coinCountLabel != null) {
            // Reads the current stored coin count rather than data from the event, and does
            // nothing before the label exists.
            coinCountLabel.getCountLabel().setText(String.valueOf(AppServices.data.getCloudStore().getCoins()));
        }
    }

    @Subscribe
    public void onPremiumPictureUnlocked(PremiumUnlockedEvent premiumUnlockedEvent) {
        AppServices.data.getCloudStore().setName(userProfile.getName());
        userProfile.setLocked(true);
        EventBus.post(new Blank());
    }

    @Subscribe
    public void onUserRewarded(UserRewardedEvent userRewardedEvent) {
        // Defers the rebuild to the rendering thread via postRunnable, so the actor tree is
        // changed where it is drawn.
        Gdx.app.postRunnable(this::refreshLayout);
    }

    protected void restoreChildren() {
        // Saved actors go back in order as new cells with default settings. Resetting topBar to
        // null allows a later takeover.
        if (topBar != null) {
            topBar.clearChildren();
            Iterator it = savedChildren.iterator();
            while (it.hasNext()) {
                Actor actor = (Actor) it.next();
                topBar.add(actor);
            }
            topBar = null;
        }
    }

    @Override
    protected void setStage(Stage stage) {
        // Registers with stageBinder before the stage is switched by the superclass.
        stageBinder.attach(this, stage);
        super.setStage(stage);
    }

    @Override
    public void addPurchaseListener(InputListener listener) {
        // Stored so that later rebuilt premium buttons receive it, and attached now if a premium
        // button already exists.
        this.listener = listener;
        attachListener();
    }
}
