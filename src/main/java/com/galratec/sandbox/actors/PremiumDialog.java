/*
 * Builds a full-screen subscription offer that slides in from the bottom of the screen and slides
 * back out upward. The constructors stack three tables: a top table with a close button, an icon
 * and headers; a middle table of feature lines; and a buttons table. The buttons table holds the
 * monthly and yearly purchase buttons, or an error label when no price is known, plus an optional
 * picture-unlock button and the cancel and restore links. A picture unlock spends coins after a
 * confirmation, plays a rewarded ad and waits for a Blank event on the EventBus, or opens the coin
 * shop. unlockImage reports the result and closes the dialog. showInProgress stops a second show
 * from starting while the slide-in is still running.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.concurrent.atomic.AtomicBoolean;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.billing.SubscriptionManager;
import app.events.Blank;
import app.picture.PictureEntry;
import app.sdk.DismissableView;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.tools.Translations;
import eventbus.EventBus;
import eventbus.Subscribe;

/**
 * Subscription purchase dialog.
 */
public class PremiumDialog extends Group implements DismissableView {
    /**
     * unlockImage calls this with true after a coin or ad unlock; OpenPremiumPicture calls it with
     * false.
     */
    public interface OnBuyListener {
        void onBuyResult(boolean boughtWithCoins);
    }

    private OnBuyListener onBuyListener;
    private PictureEntry imageDescriptor;

    /**
     * close runs these at once, in the order they were added, each time it is called.
     */
    protected Array<Runnable> onCloseListeners = new Array<>();

    /**
     * Set only when the unlock button opens the coin shop; backPressed sends back presses to it
     * while it is still on a stage.
     */
    CoinsDialog2 coinsDialog;

    private boolean error;

    /**
     * True from the start of show until the slide-in action finishes; any show call made in that
     * time returns without doing anything.
     */
    AtomicBoolean showInProgress = new AtomicBoolean();

    @Override
    public void addOnCloseListener(Runnable runnable) {
        onCloseListeners.add(runnable);
    }

    /**
     * Unlike show, this does not add the dialog to a stage or check the in-progress flag, so the
     * dialog must already have a parent.
     */
    public void animate() {
        setVisible(true);
        setPosition(0, 0);
        startAnimation();
    }

    public void backPressed() {
        // A back press first closes an open coin shop, and closes this dialog only when no coin
        // shop is on a stage.
        if (coinsDialog != null && coinsDialog.getStage() != null) {
            coinsDialog.backPressed();
        } else {
            close();
        }
    }

    public boolean canRetrivePrice() {
        // Only the monthly product is queried; a null or empty price string means no purchase
        // buttons are built.
        return !createPrice(AppGame.getInstance().getListener().resolve(SubscriptionManager.monthlyId())).isEmpty();
    }

    @Override
    public void close() {
        // The slide-up, hide and removal run over the next half second, but unregistering and the
        // close listeners happen right away, before the dialog leaves the screen.
        addAction(Actions.sequence(Actions.moveBy(0,
                        Gdx.graphics.getHeight(),
                        0.5f,
                        Interpolation.smoother),
                Actions.visible(false),
                Actions.removeActor()));
        // Undoes the registration made before a rewarded ad, so a later Blank event does not
        // unlock through a closed dialog.
        EventBus.unregister(this);
        for (Runnable runnable : onCloseListeners) {
            runnable.run();
        }
    }

    public static String createPrice(String productPrice) {
        if (productPrice == null || productPrice.contentEquals("")) {
            return "";
        }
        return " " + productPrice.replace("\u00A0", "");// non-breaking space
    }

    public void OpenPremiumPicture() {
        // Writes the picture id to the cloud store and flushes it, calls setLocked(true), closes
        // the dialog, and then reports false to the listener.
        AppServices.storage.getCloudStore().setName(imageDescriptor.getId());
        AppServices.storage.getCloudStore().flush();
        if (imageDescriptor != null) {
            imageDescriptor.setLocked(true);
        }
        close();
        if (onBuyListener != null) {
            onBuyListener.onBuyResult(false);
        }
    }

    public PremiumDialog(PictureEntry imageDescriptor, OnBuyListener onBuyListener) {
        // The picture is stored before the layout is built, because createButtonsTable adds the
        // unlock button only when a picture is set.
        this.imageDescriptor = imageDescriptor;
        this.onBuyListener = onBuyListener;
        setVisible(false);
        setTouchable(Touchable.enabled);
        // swallow clicks so they do not reach actors behind the dialog
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                event.stop();
            }
        });
        Actor background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(background);
        Table container = new Table();
        container.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(container);
        container.top();
        // The sections are stacked from the top with gaps of 2.5% of the screen height. The
        // buttons cell expands vertically and is bottom-aligned, so the buttons sit at the foot of
        // the screen.
        container.add(createTopTable()).top().padTop(Gdx.graphics.getHeight() * 0.025f).row();
        container.add(createMiddleTable()).padTop(Gdx.graphics.getHeight() * 0.025f).top().row();
        Actor buttonsTable = createButtonsTable();
        // The cell size comes from the size set in createButtonsTable: full screen width by 35% of
        // the screen height.
        container.add(buttonsTable)
                .width(buttonsTable.getWidth()).height(buttonsTable.getHeight())
                .padTop(Gdx.graphics.getHeight() * 0.025f).padBottom(Gdx.graphics.getHeight() * 0.025f)
                .expandY().bottom()
                .row();
    }

    /**
     * Builds the same layout with no picture and no listener, so it has no unlock button. It also
     * adds no click-swallowing listener and does not set the touchable state.
     */
    public PremiumDialog() {
        setVisible(false);
        Actor background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(background);
        Table container = new Table();
        container.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(container);
        container.top();
        container.add(createTopTable()).top().padTop(Gdx.graphics.getHeight() * 0.025f).row();
        container.add(createMiddleTable()).padTop(Gdx.graphics.getHeight() * 0.025f).top().row();
        Actor buttonsTable = createButtonsTable();
        container.add(buttonsTable)
                .width(buttonsTable.getWidth()).height(buttonsTable.getHeight())
                .padTop(Gdx.graphics.getHeight() * 0.025f).padBottom(Gdx.graphics.getHeight() * 0.025f)
                .expandY().bottom()
                .row();
    }

    public Table createTopTable() {
        Table topTable = new Table();
        // Child sizes below are taken from this size: the close button is 8% of the width and the
        // icon is 80% of the width by 40% of the height.
        topTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.25f);
        topTable.setPosition(0, Gdx.graphics.getHeight() * 0.725f);
        Image closeButton = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_close_button"));
        closeButton.setScaling(Scaling.fit);
        // The close button's cell is a square whose side is 8% of the table width, aligned left,
        // and it calls close when tapped.
        topTable.add(closeButton)
                .width(topTable.getWidth() * 0.08f).height(topTable.getWidth() * 0.08f)
                .left().row();
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        Image icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("heart_red"));
        icon.setScaling(Scaling.fit);
        topTable.add(icon)
                .width(topTable.getWidth() * 0.8f)
                .height(topTable.getHeight() * 0.4f)
                .padBottom(topTable.getHeight() * 0.15f)
                .row();
        FitLabel headerLabel = new FitLabel(topTable.getWidth() * 0.8f, topTable.getHeight() * 0.25f,
                1.f, 0.9f, Translations.get("PREMIUM_DIALOG_HEADER_TEXT_1"),
                AppGame.getCurrentSession().getSkin(), "default");
        headerLabel.setTextColor(Color.BLACK);
        topTable.add(headerLabel)
                .size(headerLabel.getWidth(), headerLabel.getHeight())
                .row();
        FitLabel headerLabel2 = new FitLabel(topTable.getWidth() * 0.8f, topTable.getHeight() * 0.25f,
                1.f, 0.9f, Translations.get("PREMIUM_DIALOG_HEADER_TEXT_2"),
                AppGame.getCurrentSession().getSkin(), "default");
        headerLabel2.setTextColor(Color.BLACK);
        topTable.add(headerLabel2).size(headerLabel2.getWidth(), headerLabel2.getHeight())
                .row();
        FitLabel.matchSizes(headerLabel, headerLabel2);
        return topTable;
    }

    public Table createMiddleTable() {
        Table middleTable = new Table();
        middleTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.25f);
        middleTable.setPosition(0, Gdx.graphics.getHeight() * 0.6f);
        // The four feature lines each get a stamp icon; the last two notes have no icon and span
        // both columns.
        addLabel(middleTable, Translations.get("PREMIUM_DIALOG_CONTENT_LINE_1"));
        addLabel(middleTable, Translations.get("PREMIUM_DIALOG_CONTENT_LINE_2"));
        addLabel(middleTable, Translations.get("PREMIUM_DIALOG_CONTENT_LINE_3"));
        addLabel(middleTable, Translations.get("PREMIUM_DIALOG_CONTENT_LINE_4"));
        addLabelNoImage(middleTable, Translations.get("PREMIUM_DIALOG_CONTENT_RECURING_PAYMENT"));
        addLabelNoImage(middleTable, Translations.get("PREMIUM_DIALOG_CONTENT_CANCEL"));
        return middleTable;
    }


    /**
     * Each call adds one two-column row: an icon square 5% of the table width, then a label 80% of
     * the table width by 20% of its height. Alignment 8 is libGDX's Align.left.
     */
    public FitLabel addLabel(Table table, String text) {
        Image icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("stamp"));
        icon.setScaling(Scaling.fit);
        table.add(icon).width(table.getWidth() * 0.05f).height(table.getWidth() * 0.05f).left();
        FitLabel label = new FitLabel(table.getWidth() * 0.8f, table.getHeight() * 0.2f,
                1.f, 0.4f, text, AppGame.getCurrentSession().getSkin(), "default");
        label.setTextColor(Color.BLACK);
        label.setAlignment(8);
        table.add(label)
                .width(label.getWidth()).height(label.getHeight())
                .expandX().left().padLeft(Gdx.graphics.getHeight() * 0.01f).row();
        return label;
    }

    public FitLabel addLabelNoImage(Table table, String text) {
        FitLabel label = new FitLabel(table.getWidth() * 0.9f, table.getHeight() * 0.15f,
                1.f, 0.4f, text, AppGame.getCurrentSession().getSkin(), "default");
        label.setTextColor(Color.BLACK);
        label.setAlignment(1);
        // colspan(2) lets this label cover both the icon column and the text column used by
        // addLabel rows. Alignment 1 is Align.center.
        table.add(label).colspan(2)
                .width(label.getWidth()).height(label.getHeight())
                .expandX().left().padLeft(Gdx.graphics.getHeight() * 0.01f).row();
        return label;
    }

    public Table createButtonsTable() {
        Table buttonsTable = new Table();
        buttonsTable.setSize(Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight() * 0.35f);
        buttonsTable.top();
        // scaleV is the width-to-height ratio of the button region. Every button is 8% of the
        // screen height tall and scaleV times that wide; a 400x100 region on a 1000-pixel-high
        // screen gives 80x320 buttons.
        float scaleV = (float)AppGame.getCurrentSession().getSkin().getRegion("premium_dialog_button").getRegionWidth() / AppGame.getCurrentSession().getSkin().getRegion("premium_dialog_button").getRegionHeight();
        // When the monthly price can be read, two buttons show the period, the price and a suffix,
        // and tapping one calls register with that product id. Otherwise a single error label is
        // shown, and it has no listener.
        if (canRetrivePrice()) {
            Actor button1 = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.08f,
                    0.9f, 0.4f, Translations.get("PREMIUM_DIALOG_CONTENT_1MONTH") +
                    createPrice(AppGame.getInstance().getListener().resolve(SubscriptionManager.monthlyId())) +
                    Translations.get("PREMIUM_DIALOG_CONTENT_BUTTON1"), AppGame.getCurrentSession().getSkin(), "premium_blue");
            buttonsTable.add(button1).size(button1.getWidth(), button1.getHeight())
                    .expandY()
                    .padBottom(0)
                    .row();
            button1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppGame.getInstance().getListener().register(SubscriptionManager.monthlyId());
                }
            });
            Actor button2 = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.08f,
                    0.9f, 0.4f, Translations.get("PREMIUM_DIALOG_CONTENT_1YEAR") +
                    createPrice(AppGame.getInstance().getListener().resolve(SubscriptionManager.yearlyId())) +
                    Translations.get("PREMIUM_DIALOG_CONTENT_BUTTON2"), AppGame.getCurrentSession().getSkin(), "premium_blue");
            buttonsTable.add(button2).size(button2.getWidth(), button2.getHeight())
                    .expandY()
                    .padBottom(0)
                    .row();
            button2.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppGame.getInstance().getListener().register(SubscriptionManager.yearlyId());
                }
            });
        } else {
            Actor button1 = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.08f,
                    0.9f, 0.4f, Translations.get("PREMIUM_DIALOG_CONTENT_LINE_ERROR"), AppGame.getCurrentSession().getSkin(), "premium_blue");
            buttonsTable.add(button1).size(button1.getWidth(), button1.getHeight())
                    .expandY()
                    .padBottom(0)
                    .row();
        }
        // The coin or video unlock button is built only when a picture was given.
        if (imageDescriptor != null) {
            Group group = new Group();
            group.setSize(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.08f);
            Image buySingle = new Image(AppGame.getCurrentSession().getSkin().getDrawable("premium_dialog_button"));
            buySingle.setScaling(Scaling.fit);
            buySingle.setSize(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.08f);
            group.addActor(buySingle);
            buySingle.setColor(new Color(1.f, 0.8f, 0.8f, 1.f));
            Table coinsTable = new Table();
            coinsTable.setSize(group.getWidth(), group.getHeight());
            int coinCost = AppServices.config.getUnlockPrice();
            // The balance is read once, while the table is built; later taps use this snapshot,
            // not the current coin count.
            boolean hasEnoughCoins = AppServices.storage.getCloudStore().getCoins() >= coinCost;
            Actor buyForLabel;
            // The coin price is shown when the coins are enough or when no video ad can be
            // offered. The video-ad label is shown only when coins are short and ads are enabled
            // and ready. The tap handler checks the ad state again at tap time.
            if (hasEnoughCoins || !AppServices.config.isVideoAdEnabled() || !AppServices.ads.isRewardedReady()) {
                Image coin = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coin"));
                coin.setScaling(Scaling.fit);
                // The coin is 75% of the button height tall and that height times scaleV/4 wide;
                // with scaleV 4 and a button height of 80, it is a 60x60 square.
                coin.setSize(Gdx.graphics.getHeight() * 0.08f * 0.75f * scaleV * 0.25f, Gdx.graphics.getHeight() * 0.08f * 0.75f);
                coinsTable.add(coin).size(coin.getWidth(), coin.getHeight());
                buyForLabel = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV * 0.4f, Gdx.graphics.getHeight() * 0.08f, 0.9f, 0.4f,
                        AppServices.config.getUnlockPrice() + " COINS", AppGame.getCurrentSession().getSkin(), "default");
                buyForLabel.setPosition(coin.getWidth(), 0);
            } else {
                buyForLabel = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV * 0.6f, Gdx.graphics.getHeight() * 0.08f, 0.9f, 0.4f,
                        Translations.get("BUY_COINS_DIALOG_VIDEO_AD_LABEL1"), AppGame.getCurrentSession().getSkin(), "default");
            }
            coinsTable.add(buyForLabel).size(buyForLabel.getWidth(), buyForLabel.getHeight()).padLeft(buyForLabel.getWidth() * 0.02f);
            group.addActor(coinsTable);
            buttonsTable.add(group).size(group.getWidth(), group.getHeight())
                    .expandY()
                    .padBottom(Gdx.graphics.getHeight() * 0.01f)
                    .row();
            group.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A tap takes one of three paths: with enough coins, confirm and spend them;
                    // otherwise, play a rewarded ad if one is ready and enabled; otherwise, open
                    // the coin shop.
                    if (hasEnoughCoins) {
                        Dialog2 confirmDialog = new Dialog2(
                                String.format(Translations.get("PREMIUM_DIALOG_BUY_WITH_COINS_TEXT"), coinCost),
                                true);
                        confirmDialog.toFront();
                        confirmDialog.getYes().addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // The coins are removed with the reason and picture id. The
                                // confirmation is removed, and the event is stopped so the tap
                                // does not reach the dialog behind, before the picture is
                                // unlocked.
                                AppState.removeCoins(coinCost, CoinRemoveType.PICTURE_BOUGHT, imageDescriptor.getId());
                                confirmDialog.remove();
                                event.stop();
                                unlockImage();
                            }
                        });
                        // The confirmation goes on the stage this dialog is on when the tap
                        // happens.
                        getStage().addActor(confirmDialog);
                        event.stop();
                    } else {
                        if (AppServices.ads.isRewardedReady() && AppServices.config.isVideoAdEnabled()) {
                            // Registering before the ad plays lets the Blank event that follows
                            // the reward reach onPictureUnlocked.
                            EventBus.register(PremiumDialog.this);
                            AppServices.ads.showRewardedAd();
                        } else {
                            // Each tap creates a new coin shop and keeps it so backPressed can
                            // reach it.
                            coinsDialog = new CoinsDialog2();
                            coinsDialog.show(getStage());
                        }
                    }
                }
            });
        }
        Actor cancelLabel = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.04f,
                0.7f, 0.5f, Translations.get("PREMIUM_DIALOG_CONTENT_CANCEL_PROCEDURE"), AppGame.getCurrentSession().getSkin(), "premium_white");
        buttonsTable.add(cancelLabel).size(cancelLabel.getWidth(), cancelLabel.getHeight())
                .expandY()
                .row();
        // The cancel label has two listeners, and both run on one tap in the order they were
        // added: first the app listener's close, then opening the subscription URL.
        cancelLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppGame.getInstance().getListener().close();
            }
        });
        cancelLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(AppServices.config.getSubscriptionUrl());
            }
        });
        Actor restoreLabel = new FitLabel(Gdx.graphics.getHeight() * 0.08f * scaleV, Gdx.graphics.getHeight() * 0.04f,
                0.9f, 0.6f, Translations.get("PREMIUM_DIALOG_CONTENT_BUTTON_RESTORE"), AppGame.getCurrentSession().getSkin(), "premium_white");
        buttonsTable.add(restoreLabel).size(restoreLabel.getWidth(), restoreLabel.getHeight())
                .expandY()
                .row();
        // The restore label calls the same app listener close method as the first cancel listener.
        restoreLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppGame.getInstance().getListener().close();
            }
        });
        return buttonsTable;

    }

    /**
     * Receives events only between the registration made before a rewarded ad and the unregister
     * call in close.
     */
    @Subscribe
    public void onPictureUnlocked(Blank blank) {
        unlockImage();
    }

    public void show(Stage stage) {
        show(stage, true);
    }

    /**
     * Each accepted call prepares ads and logs OPEN_PREMIUM_DIALOG. Passing false skips the
     * slide-in, so the flag has to be cleared here.
     */
    public void show(Stage stage, boolean b) {
        // getAndSet checks and sets the flag in one atomic step, so only the first of two
        // overlapping calls gets through.
        if (showInProgress.getAndSet(true)) {
            return;
        }
        AppServices.ads.prepare();
        AppServices.analytics.logEvent("OPEN_PREMIUM_DIALOG");
        toFront();
        stage.addActor(this);
        setVisible(true);
        setPosition(0, 0);
        if (b) {
            startAnimation();
        } else {
            showInProgress.set(false);
        }
    }

    public void startAnimation() {
        PremiumDialog dialog = this;
        // The dialog first jumps down by one screen height with no delay, then eases back up to
        // its position over half a second, and only then clears the in-progress flag.
        addAction(Actions.sequence(Actions.moveBy(0, -Gdx.graphics.getHeight()),
                Actions.moveBy(0,
                        Gdx.graphics.getHeight(),
                        0.5f,
                        Interpolation.smoother),
                Actions.run(() -> dialog.showInProgress.set(false))));
    }

    /**
     * Needs both the picture and the buy listener to be set. It stores the picture id without
     * flushing, calls setLocked(true), reports true and then closes the dialog.
     */
    protected void unlockImage() {
        AppServices.storage.getCloudStore().setName(imageDescriptor.getId());
        imageDescriptor.setLocked(true);
        onBuyListener.onBuyResult(true);
        close();
    }

}
