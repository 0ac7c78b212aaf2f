/*
 * Builds a full-screen overlay of coin offers: an opaque backdrop, then a content table whose rows
 * stack a close button, a title and a grid of six offer buttons, plus an optional coin counter
 * overlaid at the top-right. Four coin buttons ask the game listener to register a purchase key,
 * the video button opens the premium dialog when the current screen supports it, and the last
 * button shows a rewarded ad and closes. While registered on the EventBus, AmountHolder events
 * refresh the coin counter through updateLayout. show and addContent slide the overlay in from the
 * right, close slides it off to the left and then removes it, and remove unregisters it.
 * Registration happens in the constructor and again in show and addContent.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TintedDrawable;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.events.AmountHolder;
import app.sdk.OverlayScreen;
import app.sdk.PremiumDialogs;
import eventbus.EventBus;
import eventbus.Subscribe;

/**
 * Full-screen overlay listing coin offers. The constructor and each show register it on the
 * EventBus, and remove() is the only place that registration is undone.
 */
public class CoinsDialog extends Group implements OverlayScreen {
    /**
     * backPressed forwards to this dialog instead of closing when it is set and visible; no code
     * shown here assigns it.
     */
    private PremiumDialog nestedDialog;
    /**
     * Created only by buildCoinsBar, so it stays null unless the config variant is 0; updateLayout
     * checks for that.
     */
    private FitLabel coinsLabel;
    /**
     * Every call to close runs these in insertion order, right away rather than after the
     * slide-out animation.
     */
    protected final Array<Runnable> closeListeners = new Array<>();
    /**
     * Root table that holds all rows; the builder methods read its width and height, so it must be
     * sized before they run.
     */
    private final Table content;
    public CoinsDialog() {

        AppServices.PictureRepository.logEvent("OPEN_BUY_COINS_DIALOG");

        // An empty price for tier 1 is taken as prices being unavailable, so an error notice is
        // raised; the buttons are still built, and createPrice gives them a placeholder.
        if (AppGame.getInstance().getListener().resolve("consume.tier1").isEmpty()) {
            AppServices.notifications.setProfile(Translations.get("PREMIUM_DIALOG_CONTENT_LINE_ERROR"));
        }

        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Because the group is touchable and covers the screen, Group.hit returns it for any tap
        // its children miss, so taps do not reach actors underneath.
        setTouchable(Touchable.enabled);
        // Opaque white backdrop; it is added first, so it draws behind the content table.
        final Image dimmer = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        dimmer.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dimmer.setColor(new Color(1F, 1F, 1F, 1f));
        addActor(dimmer);

        content = new Table();
        // With both factors at 1.0 the panel fills the screen and the position is (0,0); smaller
        // factors would keep a smaller panel centred.
        float thisDialogHeight = Gdx.graphics.getHeight() * 1.0f;
        float thisDialogWidth = Gdx.graphics.getWidth() * 1.0f;
        content.setSize(thisDialogWidth, thisDialogHeight);
        content.setPosition((Gdx.graphics.getWidth() - thisDialogWidth) * 0.5f, (Gdx.graphics.getHeight() - thisDialogHeight) * 0.5f);

        addActor(content);
        // Aligns the table's rows to the top, so leftover height collects below the last row.
        content.top();

        // Rows are added top-down: close button, title, then the offer grid.
        content.add(buildCloseButton()).top().row();
        // Only variant 0 gets the counter; buildCoinsBar attaches it with addActor instead of a
        // cell, so its return value is not used here.
        if(AppServices.config.getCoinsDialogVariant() == 0){
            buildCoinsBar();
        }

        content.add(buildMainLabel()).top().row();
        content.add(buildButtons()).top().row();


        // Registers after every child exists, so an incoming AmountHolder event finds coinsLabel
        // already built.
        EventBus.register(this);

    }
    public static String createPrice(String price)  {
        if(price == null || price.contentEquals("")){
            return "ERRROR";
        }
        return price.replace("\u00A0", "");
    }
    /**
     * getHeight() is an int, so the division truncates: at 1920 px the bar is 96 high, the label
     * 192 wide, the table 288 wide, and the inset offset 48. The table is added as a free actor on
     * content, outside its cell layout, and placed by its top-right corner.
     */
    private Actor buildCoinsBar() {
        Table progressTable = new Table();
        float coinBarHeight = Gdx.graphics.getHeight() / 20;
        float coinBarWidth = coinBarHeight * 2;
        float offset = coinBarHeight * 0.5f;

        TintedDrawable coinsBG = new TintedDrawable(AppGame.getCurrentSession().getSkin().getRegion("btn"));
        coinsBG.setTint(AppGame.getCurrentSession().getSkin().getColor("coins_help_bar"));

        progressTable.setBackground(coinsBG);

        // Shows "?" when AppServices.Storage is null, the same fallback updateLayout uses.
        coinsLabel = new FitLabel(coinBarWidth, coinBarHeight, 1f, 0.5f,String.valueOf(
                AppServices.Storage != null ? AppServices.Storage.getCloudStore().getCoins() : "?"), AppGame.getCurrentSession().getSkin(), "black");
        coinsLabel.setAlignment(Align.center);
        progressTable.add(coinsLabel).size(coinBarWidth, coinBarHeight);

        Image coin = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coin"));
        coin.setScaling(Scaling.fit);
        progressTable.add(coin).size(coinBarHeight, coinBarHeight);

        progressTable.validate();

        content.addActor(progressTable);

        // The width is the label column plus one square coin icon.
        progressTable.setSize(coinBarWidth + coinBarHeight, coinBarHeight);
        progressTable.setPosition(content.getWidth() - offset, content.getHeight() - offset, Align.topRight);

        return progressTable;
    }


    /**
     * Runs for each posted AmountHolder while this dialog is registered; the event's contents are
     * ignored and only the counter text is refreshed.
     */
    @Subscribe
    public void OnCoinsDataChange(AmountHolder event){
        updateLayout();
    }


    /**
     * Same entry sequence as show, but it attaches to the given group and keeps the current
     * position. addActor appends the dialog as the last child, so it draws above earlier children.
     * The moves are relative: an instant jump one screen width to the right, then a 0.5 s return.
     */
    @Override
    public void addContent(Group content) {
        EventBus.register(this);
        toFront();
        content.addActor(this);
        setVisible(true);
        updateLayout();
        addAction(Actions.sequence(Actions.moveBy(Gdx.graphics.getWidth(), 0), Actions.moveBy(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother)));
    }



    /**
     * Re-reads the coin count from cloud storage each call; it does nothing when there is no
     * counter.
     */
    @Override
    public void updateLayout() {
        if(coinsLabel!= null){
            coinsLabel.setText(String.valueOf(
                    AppServices.Storage != null ? AppServices.Storage.getCloudStore().getCoins() : "?"));
        }
    }

    @Override
    public void addOnCloseListener(Runnable listener) {
        closeListeners.add(listener);
    }


    /**
     * Back closes the visible nested dialog first, and closes this overlay only when there is
     * none.
     */
    @Override
    public void backPressed() {

        if (nestedDialog != null && nestedDialog.isVisible()) {
            nestedDialog.backPressed();
        } else {
            close();
        }
    }


    /**
     * The width follows the parent and the height keeps the region's aspect: a 600x150 region at
     * width 900 gives height 225. Icon, text and action button are placed at fixed fractions of
     * the width (5%, 22.5%, 70%).
     */
    public Group buildVideoButton(Group parent) {
        float buttonWunits = parent.getWidth();
        float buttonHunits = (float) AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_button_video").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_button_video").getRegionWidth() * buttonWunits;

        final Image buttonBackground = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_button_video"));
        buttonBackground.setSize(buttonWunits, buttonHunits);
        final ClickListener pressListener = new ClickListener();
        // Re-tints the background on every frame, grey while the press listener reports a press
        // and white otherwise, before the children draw.
        Group button = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (pressListener.isPressed()) {
                    buttonBackground.setColor(Color.GRAY);
                } else {
                    buttonBackground.setColor(Color.WHITE);
                }

                super.draw(batch, parentAlpha);
            }
        };
        button.addListener(pressListener);
        button.setSize(buttonWunits, buttonHunits);
        button.addActor(buttonBackground);

        Image heart = new Image(AppGame.getCurrentSession().getSkin().getDrawable("heart_red"));
        heart.setScaling(Scaling.fit);
        // The icon is 70% of the button height and vertically centred; the text block uses the
        // same height, so the two line up.
        float heartSize = buttonHunits * 0.70f;
        heart.setSize(heartSize, heartSize);
        heart.setPosition(buttonWunits * 0.05f, (button.getHeight() - heart.getHeight()) / 2f);
        button.addActor(heart);

        Table textContent = new Table();
        textContent.setSize(buttonWunits * 0.5f, heartSize);
        textContent.setPosition(buttonWunits * 0.225f, (button.getHeight() - textContent.getHeight()) / 2f);

        // Each of the two text lines gets half of the text block's height.
        float textH = textContent.getHeight() * 0.5f;

        FitLabel coinPrice = new FitLabel(textContent.getWidth(), textH, 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_PREMIUM_LABEL1"), AppGame.getCurrentSession().getSkin(), "default");
        coinPrice.setTextColor(Color.valueOf("6a6a6aff"));
        coinPrice.setAlignment(Align.left);
        textContent.add(coinPrice).size(coinPrice.getWidth(), coinPrice.getHeight()).expandX().left().row();

        Table premiumBadge = new Table();
        premiumBadge.left();
        premiumBadge.setSize(textContent.getWidth(), textContent.getHeight() * 0.5f);

        FitLabel coinContentLabel = new FitLabel(premiumBadge.getWidth(), premiumBadge.getHeight(), 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_PREMIUM_LABEL2"), AppGame.getCurrentSession().getSkin(), "default");
        coinContentLabel.setTextColor(Color.valueOf("6a6a6aff"));
        // Adds the inner Label rather than the FitLabel, sized to the label's current bounds.
        premiumBadge.add(coinContentLabel.getLabel()).size(coinContentLabel.getLabel().getWidth(), coinContentLabel.getLabel().getHeight()).left();


        textContent.add(premiumBadge).size(premiumBadge.getWidth(), premiumBadge.getHeight()).expandX().left();
        button.addActor(textContent);


        // The action button is 27.5% of the width, and its height comes from its own region's
        // aspect ratio, so its right edge sits at 97.5%.
        float buyButtonRel = (float) AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button").getRegionWidth();
        Image buyButton = new Image(AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button"));
        buyButton.setColor(Color.valueOf("ee1c25ff"));
        float buyBtnW = buttonWunits * 0.275f;
        float buyBtnH = buyButtonRel * buyBtnW;
        buyButton.setSize(buyBtnW, buyBtnH);
        buyButton.setPosition(buttonWunits * 0.7f, (button.getHeight() - buyButton.getHeight()) / 2f);
        button.addActor(buyButton);
        FitLabel buyNowLabel = new FitLabel(buyButton.getWidth(), buyButton.getHeight(), 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_BUY"), AppGame.getCurrentSession().getSkin(), "default");
        buyNowLabel.setTextColor(Color.WHITE);
        // The text shares the action button's rectangle and is added after it, so it draws on top.
        buyNowLabel.setPosition(buyButton.getX(), buyButton.getY());
        button.addActor(buyNowLabel);

        return button;
    }


    /**
     * The slide goes to an absolute x of minus one screen width over 0.5 s, then removeActor calls
     * remove(), which unregisters from the EventBus. The listeners run right away, before the
     * animation ends, and again on each repeated call.
     */
    @Override
    public void close() {
        addAction(Actions.sequence(Actions.moveTo(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother), Actions.removeActor()));
        for (Runnable r : closeListeners) {
            r.run();
        }
    }


    /**
     * The row is 8% of the content height; the square icon is 8% of the content width, inset by
     * half its size from the left and from the top. Example at 1080x1920: icon 86.4, row 153.6, y
     * = 153.6 - 129.6 = 24.
     */
    public Group buildCloseButton() {
        Group group = new Group();
        group.setSize(content.getWidth(),  content.getHeight() * 0.08f);

        Image closeButton = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_close_button"));
        closeButton.setScaling(Scaling.fit);
        closeButton.setSize(group.getWidth() * 0.08f, group.getWidth() * 0.08f);
        closeButton.setPosition(closeButton.getWidth() * 0.5f, group.getHeight() - closeButton.getHeight() - closeButton.getHeight() * 0.5f);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        group.addActor(closeButton);
        return group;
    }

    /**
     * Title row, 10% of the content height, with centred gold text.
     */
    public Group buildMainLabel(){
        Group group = new Group();
        group.setSize(content.getWidth(),  content.getHeight() * 0.1f);

        FitLabel mainLabel = new FitLabel(group.getWidth(), group.getHeight(), 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_MAIN_LABEL"), AppGame.getCurrentSession().getSkin(), "black");
        mainLabel.setTextColor(Color.valueOf("f1c40fff"));
        mainLabel.setAlignment(Align.center);

        group.addActor(mainLabel);
        return group;
    }

    /**
     * The grid is the content width scaled by getLayoutScale and 75% of the content height; the
     * array order is the row order, top to bottom.
     */
    public Group buildButtons() {
        Group group = new Group();
        group.setSize(content.getWidth() * getLayoutScale(),  content.getHeight() * 0.75f);

        Group[] buttons = new Group[6];

        buttons[0] = buildVideoButton(group);
        buttons[0].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing unless the active screen implements PremiumDialogs.
                if (AppGame.getInstance().getScreen() instanceof PremiumDialogs) {
                    ((PremiumDialogs) AppGame.getInstance().getScreen()).showPremiumDialog();
                }
            }
        });


        // Tier 1 has no promo badge; each coin button shows a config amount and a listener price
        // passed through createPrice.
        buttons[1] = buildCoinButton( group, "coins_dialog_coins1", null, String.valueOf(AppServices.config.getCoinAmount(CoinAddType.COINS_CONSUMABLE1)), createPrice(AppGame.getInstance().getListener().resolve("consume.tier1")));
        buttons[2] = buildCoinButton( group, "coins_dialog_coins2","coins_dialog_promo10", String.valueOf(AppServices.config.getCoinAmount(CoinAddType.COINS_CONSUMABLE2)), createPrice(AppGame.getInstance().getListener().resolve("consume.tier2")));
        buttons[3] = buildCoinButton( group, "coins_dialog_coins3", "coins_dialog_promo20",String.valueOf(AppServices.config.getCoinAmount(CoinAddType.COINS_CONSUMABLE3)), createPrice(AppGame.getInstance().getListener().resolve("consume.tier3")));
        buttons[4] = buildCoinButton( group, "coins_dialog_coins4","coins_dialog_promo30", String.valueOf(AppServices.config.getCoinAmount(CoinAddType.COINS_CONSUMABLE4)), createPrice(AppGame.getInstance().getListener().resolve("consume.tier4")));
        buttons[5] = buildWatchButton( group);
        buttons[5].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Starts the rewarded ad and then closes the overlay, which also runs the close
                // listeners.
                AppServices.ads.showRewardedAd();
                close();
            }
        });


        buttons[1].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tapping a coin offer hands its key to the game listener and leaves the dialog
                // open; the counter updates only through a later AmountHolder event.
                AppGame.getInstance().getListener().register("consume.tier1");
            }
        });

        buttons[2].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppGame.getInstance().getListener().register("consume.tier2");
            }
        });

        buttons[3].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppGame.getInstance().getListener().register("consume.tier3");
            }
        });

        buttons[4].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppGame.getInstance().getListener().register("consume.tier4");
            }
        });


        // The grid fills the group and centres its rows within it, so padding sets the spacing
        // between buttons.
        Table grid = new Table();
        grid.setSize(group.getWidth(), group.getHeight());
        group.addActor(grid);
        float summary = 0;
        for(int i = 0; i < buttons.length; i++){
            summary += buttons[i].getHeight();
        }
        // A sixth of leftover height goes to padding. Example: group 1440 high, six buttons of 200
        // each leave 240, so tb = 36; the first and last rows get 36 above and below, the middle
        // rows 12 below. If the buttons are taller than the group, tb turns negative.
        float tb = (grid.getHeight() - summary) * 0.15f;
        for(int i = 0; i < buttons.length; i++){
            Cell cell = grid.add(buttons[i]).size(buttons[i].getWidth(), buttons[i].getHeight());
            if(i == 0){
                cell.padTop(tb).padBottom(tb);
            } else {
                if(i == buttons.length - 1){
                    cell.padBottom(tb).padTop(tb);
                } else {
                    cell.padBottom(tb / 3);
                }
            }
            grid.row();
        }


        return group;
    }

    /**
     * Uses the same aspect-ratio height as the other buttons. The coin icon is 95% of the height
     * at 1% from the left, the amount column starts at 20%, the "coins" text at 45%, each column
     * is 25% wide, and the price sits on the action button at 70%.
     */
    public Group buildCoinButton(Group parent, String coinIconName, String promoIconName, final String coinAmount, final String coinPrice) {

        float buttonWunits = parent.getWidth();
        float buttonHunits = buttonWunits * ((float) AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_button").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_button").getRegionWidth());

        final Image buttonBackground = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_button"));
        buttonBackground.setSize(buttonWunits, buttonHunits);
        final ClickListener pressListener = new ClickListener();
        Group button = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (pressListener.isPressed()) {
                    buttonBackground.setColor(Color.GRAY);
                } else {
                    buttonBackground.setColor(Color.WHITE);
                }
                super.draw(batch, parentAlpha);
            }
        };
        button.addListener(pressListener);
        button.setSize(buttonWunits, buttonHunits);
        button.addActor(buttonBackground);

        Image coin = new Image(AppGame.getCurrentSession().getSkin().getDrawable(coinIconName));
        coin.setScaling(Scaling.fit);
        float coinSize = buttonHunits * 0.95f;
        coin.setSize(coinSize, coinSize);
        coin.setPosition(buttonWunits * 0.01f, (button.getHeight() - coin.getHeight()) / 2f);
        button.addActor(coin);


        float columnWunits = buttonWunits * 0.25f;

        FitLabel coinContentLabel = new FitLabel(columnWunits, buttonHunits, 0.9f, 0.5f, coinAmount, AppGame.getCurrentSession().getSkin(), "default");
        coinContentLabel.setTextColor(Color.valueOf("6a6a6aff"));
        coinContentLabel.setPosition(buttonWunits * 0.2f, 0f);
        button.addActor(coinContentLabel);


        float lineHunits = buttonHunits * 0.8f;
        // The word label is 80% of the button height with a smaller factor, so it stays below the
        // amount figure.
        FitLabel coinsTextLabel = new FitLabel(columnWunits, lineHunits, 0.9f, 0.4f, Translations.get("BUY_COINS_DIALOG_COINS"), AppGame.getCurrentSession().getSkin(), "default");
        coinsTextLabel.setTextColor(Color.valueOf("6a6a6aff"));
        coinsTextLabel.setPosition(buttonWunits * 0.45f, 0f);
        coinsTextLabel.setAlignment(Align.left);
        button.addActor(coinsTextLabel);

        float buyButtonRel = (float) AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button").getRegionWidth();
        Image buyButton = new Image(AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button"));
        buyButton.setColor(Color.valueOf("2ada2bff"));
        float buyBtnW = buttonWunits * 0.275f;
        float buyBtnH = buyButtonRel * buyBtnW;
        buyButton.setSize(buyBtnW, buyBtnH);
        buyButton.setPosition(buttonWunits * 0.7f, (button.getHeight() - buyButton.getHeight()) / 2f);
        button.addActor(buyButton);
        FitLabel buyNowLabel = new FitLabel(buyButton.getWidth(), buyButton.getHeight(), 0.9f, 0.5f, coinPrice, AppGame.getCurrentSession().getSkin(), "default");
        buyNowLabel.setTextColor(Color.WHITE);
        buyNowLabel.setPosition(buyButton.getX(), buyButton.getY());
        button.addActor(buyNowLabel);




        // The badge is 75% of one text column by 75% of the line height, and its negative offsets
        // (-5.25% of the width, -22.5% of the height) let it hang past the button's bottom-left
        // corner.
        if (promoIconName != null) {
            Image promo = new Image(AppGame.getCurrentSession().getSkin().getRegion(promoIconName));
            promo.setScaling(Scaling.fit);
            float fireSizeY = 0.75f * lineHunits;
            float fireSizeX = 0.75f * columnWunits;
            promo.setSize(fireSizeX, fireSizeY);
            promo.setPosition(-buttonWunits * 0.07f * 0.75f, -buttonHunits * 0.3f * 0.75f);
            button.addActor(promo);
        }


        return button;
    }


    /**
     * Shares the coin buttons' background region, so every grid row except the first has the same
     * height.
     */
    public Group buildWatchButton(Group parent) {
        float buttonWunits = parent.getWidth();
        float buttonHunits = (float) AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_button").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_button").getRegionWidth() * buttonWunits;

        final Image buttonBackground = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_button"));
        buttonBackground.setSize(buttonWunits, buttonHunits);
        final ClickListener pressListener = new ClickListener();
        Group button = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (pressListener.isPressed()) {
                    buttonBackground.setColor(Color.GRAY);
                } else {
                    buttonBackground.setColor(Color.WHITE);
                }

                super.draw(batch, parentAlpha);
            }
        };
        button.addListener(pressListener);
        button.setSize(buttonWunits, buttonHunits);
        button.addActor(buttonBackground);

        Image adIconImage = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_ad"));
        adIconImage.setScaling(Scaling.fit);
        float adSize = buttonHunits * 0.70f;
        adIconImage.setSize(adSize, adSize);
        adIconImage.setPosition(buttonWunits * 0.05f, (button.getHeight() - adIconImage.getHeight()) / 2f);
        button.addActor(adIconImage);

        Table textContent = new Table();
        textContent.setSize(buttonWunits * 0.5f, adSize);
        textContent.setPosition(buttonWunits * 0.225f, (button.getHeight() - textContent.getHeight()) / 2f);

        float textH = textContent.getHeight() * 0.5f;

        FitLabel coinPrice = new FitLabel(textContent.getWidth(), textH, 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_VIDEO_AD_LABEL1"), AppGame.getCurrentSession().getSkin(), "default");
        coinPrice.setTextColor(Color.valueOf("6a6a6aff"));
        coinPrice.setAlignment(Align.left);
        textContent.add(coinPrice).size(coinPrice.getWidth(), coinPrice.getHeight()).expandX().left().row();

        Table coinContentLine = new Table();
        coinContentLine.left();
        coinContentLine.setSize(textContent.getWidth(), textContent.getHeight() * 0.5f);

        // The second line adds the config reward amount after the translated text, separated by a
        // space.
        FitLabel coinContentLabel = new FitLabel(coinContentLine.getWidth(), coinContentLine.getHeight(), 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_VIDEO_AD_LABEL2") + " " + AppServices.config.getCoinAmount(CoinAddType.REWARD_AD), AppGame.getCurrentSession().getSkin(), "default");
        coinContentLabel.setTextColor(Color.valueOf("6a6a6aff"));
        coinContentLine.add(coinContentLabel.getLabel()).size(coinContentLabel.getLabel().getWidth(), coinContentLabel.getLabel().getHeight()).left();


        Image coinIcon = new Image(AppGame.getCurrentSession().getSkin().getRegion("coin"));

        // The coin icon is 90% of the text height, spaced 20% of that height to its right.
        coinContentLine.add(coinIcon).size(coinContentLabel.getLabel().getHeight() * 0.9f, coinContentLabel.getLabel().getHeight() * 0.9f).padLeft(coinContentLabel.getLabel().getHeight() * 0.2f).left();

        textContent.add(coinContentLine).size(coinContentLine.getWidth(), coinContentLine.getHeight()).expandX().left();
        button.addActor(textContent);


        float buyButtonRel = (float) AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button").getRegionWidth();
        Image buyButton = new Image(AppGame.getCurrentSession().getSkin().getRegion("coins_dialog_action_button"));
        buyButton.setColor(Color.valueOf("299af1ff"));
        float buyBtnW = buttonWunits * 0.275f;
        float buyBtnH = buyButtonRel * buyBtnW;
        buyButton.setSize(buyBtnW, buyBtnH);
        buyButton.setPosition(buttonWunits * 0.7f, (button.getHeight() - buyButton.getHeight()) / 2f);
        button.addActor(buyButton);
        FitLabel buyNowLabel = new FitLabel(buyButton.getWidth(), buyButton.getHeight(), 0.9f, 0.5f, Translations.get("BUY_COINS_DIALOG_WATCH"), AppGame.getCurrentSession().getSkin(), "default");
        buyNowLabel.setTextColor(Color.WHITE);
        buyNowLabel.setPosition(buyButton.getX(), buyButton.getY());
        button.addActor(buyNowLabel);

        return button;
    }

    /**
     * Scales the grid by screen height over width, times 0.85, divided by 16:9, capped at 0.9.
     * Example: 1080x1920 gives 0.85, 1080x2400 gives 1.06 and is capped to 0.9, and 1536x2048
     * gives about 0.64.
     */
    public float getLayoutScale() {

        return Math.min(Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth() * 0.85f / 1.7777777778f, 0.9f);
    }

    /**
     * Unregisters before detaching, so events stop whether removal comes from the close animation
     * or from elsewhere.
     */
    @Override
    public boolean remove() {
        EventBus.unregister(this);
        return super.remove();
    }
    @Override
    public void show(Stage stage) {
        EventBus.register(this);
        toFront();
        stage.addActor(this);
        setVisible(true);
        updateLayout();
        // Resetting to (0,0) before the relative slide makes each show end at the origin, unlike
        // addContent.
        setPosition(0,0);
        addAction(Actions.sequence(Actions.moveBy(Gdx.graphics.getWidth(), 0), Actions.moveBy(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother)));
    }

    @Override
    public Actor getActor() {
        return this;
    }
}
