/*
 * Builds a slide-in side menu for the main screen and animates it in and out. The menu is a
 * full-width table that holds a scrollable panel three quarters of the screen wide and a
 * transparent overlay actor over the rest; tapping the overlay closes the menu. The panel gets a
 * logo and then rows of settings toggles and action items; each toggle writes straight to
 * AppState. The menu opens and closes by sliding its x between -menuWidth and 0, and a fling, a
 * leftward pan, an overlay or logo tap and several items all close it through hide. The current
 * sign-in status sets the sync button's text and click handler, and synchronize opens a dialog
 * that is kept in a field so later status changes can be forwarded to it.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.SignInStatus;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.screens.MainScreen;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.dialog.SynchronizeDialog;
import app.sdk.DismissableView;
import app.sync2.SupportDump;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu table that also acts as a DismissableView, so close runs the registered close
 * listeners before sliding the menu away.
 */
public class HamburgerMenu extends Table implements DismissableView {

    /**
     * The open SynchronizeDialog, or null. It is set in synchronize and cleared by that dialog's
     * own close listener, and updateSignInStatus reads it to forward status changes.
     */
    protected SynchronizeDialog dialog;

    private final MainScreen screen;
    /**
     * Callbacks registered through addOnCloseListener. close runs them in insertion order, and
     * nothing here ever removes them.
     */
    protected Array<Runnable> closeListeners = new Array<>();
    /**
     * Read once, from the screen width at the time the menu is built. For a 1080 px wide screen
     * this is 810, which leaves 270 px for the overlay.
     */
    float menuWidth = Gdx.graphics.getWidth() * 0.75f;
    float slideDuration = 0.3f;
    Table panel;
    /**
     * Empty actor that fills the part of the row the panel does not cover; its only job is to
     * catch taps that close the menu.
     */
    Actor overlay;
    private FitLabel syncButton;
    /**
     * Kept in a field so the logo area can share the same close-on-tap behaviour.
     */
    private final ClickListener overlayClickListener;

    /**
     * Builds the panel, then the logo, then the menu rows, and leaves the menu invisible until
     * show is called. buildMenuItems must run after the panel exists, and it creates syncButton
     * before it calls updateSignInStatus.
     */
    public HamburgerMenu(MainScreen screen) {
        this.screen = screen;

        panel = new Table(AppGame.getCurrentSession().getSkin());
        panel.setTouchable(Touchable.enabled);
        panel.setBackground(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        panel.setColor(AppGame.getCurrentSession().getSkin().getColor("hamburger_menu_background"));

        setTouchable(Touchable.enabled);
        // A fling in any direction closes the menu. The isStopped check skips events that another
        // handler already consumed, so one gesture does not call hide twice.
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (!event.isStopped()) {
                    hide();
                    event.stop();
                }
            }
        });

        // When the special offer is available, the menu's bottom is raised by the progress
        // fraction and its height shrunk by the same amount, so the top edge stays at the top of
        // the screen.
        boolean rewardedAvailable = AppState.isSpecialOfferAvailable();
        // The start x is -menuWidth, so the panel sits just off the left edge, and show later
        // slides it to 0.
        this.setBounds(
            -menuWidth,
            rewardedAvailable ? AppState.getProgressFraction() : 0,
            Gdx.graphics.getWidth(),
            Gdx.graphics.getHeight() - (rewardedAvailable ? AppState.getProgressFraction() : 0)
        );

        panel.setWidth(menuWidth);
        DragScrollPane scrollPane = new DragScrollPane(panel) {
            @Override
            public void onPan(InputEvent event, float x, float y, int pointer) {
                // Converts the pan position into a fraction of the screen width. On a 1080 px
                // screen, x = -600 gives about -0.56, which is past -0.5 and closes the menu; x =
                // -500 gives about -0.46 and does not.
                float deltaX = x / Gdx.graphics.getWidth();
                if (deltaX < -0.5f) {
                    HamburgerMenu.this.hide();
                    event.stop();
                }
            }
        };
        // Turns off overscroll on both axes, so the panel cannot be dragged past its content
        // edges.
        scrollPane.setOverscroll(false, false);
        // Both cells take the table height that setBounds just fixed, so the panel and the overlay
        // fill the full height of the menu.
        add(scrollPane)
                .size(menuWidth, getHeight());

        add(overlay = new Actor())
                .size(Gdx.graphics.getWidth() - menuWidth, getHeight());

        overlayClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        };

        overlay.addListener(overlayClickListener);

        buildLogo();
        buildMenuItems();

        setVisible(false);
    }

    private void buildLogo() {
        // The logo texture has to be loaded already in the session's asset manager under this
        // path, or get will fail.
        Image logo = new Image(AppGame.getCurrentSession().getAssets().get("img/logo.png", Texture.class));
        logo.setScaling(Scaling.fit);

        Table logoCenter = new Table(AppGame.getCurrentSession().getSkin());
        logoCenter.setBackground("btnq_db");
        // The logo box is 80% of the menu width with 10% padding on each side, so it spans the
        // full panel width; its height is a fifth of the screen height.
        logoCenter.add(logo).size(menuWidth * 0.8f, Gdx.graphics.getHeight() / 5).pad(menuWidth * 0.1f).center().row();
        logoCenter.setTouchable(Touchable.enabled);
        // Tapping the logo closes the menu, the same way an overlay tap does.
        logoCenter.addListener(overlayClickListener);
        panel.add(logoCenter)
                .expandX()
                .top().row();
    }

    /**
     * Adds every row to a two-column table: first the label and switch pairs, then full-width
     * action rows spanning both columns. Optional rows depend on debug, restriction, subscription,
     * config-export and lockedFlag checks. At the end all labels are unified in size, and icons
     * are placed next to the recommend, free-coins and leaderboard labels.
     */
    private void buildMenuItems() {
        Table menuItems = new Table();
        // Worked through for menuWidth 810: menuItemsWidth is 729, each default cell is 364.5 wide
        // and about 104 high, and the left pad is (810 - 729) / 4 = 20.25.
        float menuItemsWidth = menuWidth * 0.9f;

        // Adjusts the shared default font so the sample text fits 40% of the menu width; every
        // label built with this skin afterwards uses that scale.
        com.galratec.sandbox.Utils.TextScaleUtils.fitScaleToWidth(AppGame.getCurrentSession().getSkin().getFont("default-font"), menuWidth * 0.4f, "Remove Ads");
        menuItems.setWidth(menuItemsWidth);
        menuItems.defaults().width(menuItemsWidth / 2)
                .height(menuItemsWidth / 7)
                .padLeft((menuWidth - menuItemsWidth) / 4)
                .left();

        // Collects every FitLabel so they can all be unified in width and height once the rows are
        // built.
        List<FitLabel> labels = new ArrayList<>();

        FitLabel soundLabel = new FitLabel(
            menuItemsWidth / 2,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_SOUND"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );

        menuItems.add(soundLabel);
        labels.add(soundLabel);

        // The switch is built unchecked and then set from stored state. Its click listener is
        // added only after that, so the initial setChecked does not write back to AppState.
        CheckBox sound = createToggle(menuItemsWidth / 2.5f, false);
        sound.setChecked(AppState.isSoundEnabled());
        // The button's own toggle listener was added when it was built, so it runs before this
        // one; isChecked therefore already holds the new state here.
        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppState.setSoundEnabled(sound.isChecked());
                event.stop();
            }
        });
        menuItems.add(sound).row();

        FitLabel vibrationLabel = new FitLabel(
            menuItemsWidth / 2,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_VIBRATION"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );

        menuItems.add(vibrationLabel);
        labels.add(vibrationLabel);

        CheckBox vibration = createToggle(menuItemsWidth / 2.5f, false);
        vibration.setChecked(AppState.isVibrateEnabled());
        vibration.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppState.setVibrateEnabled(vibration.isChecked());
                event.stop();
            }
        });
        menuItems.add(vibration).row();

        FitLabel grayscaleLabel = new FitLabel(
                menuItemsWidth / 2,
                menuItemsWidth / 7,
                com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_GRAY_PIXELS"),
                AppGame.getCurrentSession().getSkin(),
                "default"
        );

        menuItems.add(grayscaleLabel);
        labels.add(grayscaleLabel);

        CheckBox grayscale = createToggle(menuItemsWidth / 2.5f, false);
        grayscale.setChecked(AppState.getGrayscaleEnabled());
        grayscale.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppState.setGrayscale(grayscale.isChecked());
                event.stop();
            }
        });

        menuItems.add(grayscale).row();


        // The animation row exists only in debug builds. Its starting value comes from
        // settings.isGifAllowed, and a tap writes to AppState.setCreateGif.
        if (AppServices.settings.isDebugBuild()) {
            FitLabel animationLabel = new FitLabel(
                    menuItemsWidth / 2,
                    menuItemsWidth / 7,
                    com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_CREATE_ANIMATION"),
                    AppGame.getCurrentSession().getSkin(),
                    "default"
            );

            menuItems.add(animationLabel);
            labels.add(animationLabel);

            CheckBox createGif = createToggle(menuItemsWidth / 2.5f, false);
            createGif.setChecked(AppServices.settings.isGifAllowed());
            createGif.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppState.setCreateGif(createGif.isChecked());
                    event.stop();
                }
            });

            menuItems.add(createGif).row();
        }

        FitLabel grayscaleThumbLabel = new FitLabel(
                menuItemsWidth / 2,
                menuItemsWidth / 7,
                com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_GRAY_PREVIEW"),
                AppGame.getCurrentSession().getSkin(),
                "default"
        );

        menuItems.add(grayscaleThumbLabel);
        labels.add(grayscaleThumbLabel);

        CheckBox grayscaleThumbnail = createToggle(menuItemsWidth / 2.5f, false);
        grayscaleThumbnail.setChecked(AppState.getGrayscaleThumbnailEnabled());
        grayscaleThumbnail.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppState.setGrayscaleThumbnail(grayscaleThumbnail.isChecked());
                event.stop();
            }
        });

        menuItems.add(grayscaleThumbnail).row();

        // The leaderboard row is a table so that the label and the icon can later sit side by
        // side; both are added only after the labels are unified.
        Table lb = new Table();
        lb.setSize(menuItemsWidth, menuItemsWidth / 7);
        lb.left();
        FitLabel openLeaderboard = new FitLabel(
                menuItemsWidth,
                menuItemsWidth / 7,
                com.galratec.sandbox.tools.Translations.get("LEADERBOARD"),
                AppGame.getCurrentSession().getSkin(),
                "default"
        );
        // Runs a full profile sync and records the screen visit before it turns compression off
        // and opens the achievements view.
        lb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                AppGame.getInstance().getProfile().syncAll();

                AppServices.PictureRepository.trackScreen("Leaderboard");
                AppServices.messenger.setCompress(false);
                AppServices.Storage.showAchievements();

                event.stop();
            }
        });

        // The row is added empty here and is filled near the end of this method, once the label
        // sizes are final.
        menuItems.add(lb).width(menuItemsWidth).colspan(2).row();

        labels.add(openLeaderboard);

        // The premium row is built only for users who are not restricted.
        if (!AppState.isRestricted()) {
            FitLabel buyPremium = new FitLabel(
                menuItemsWidth,
                menuItemsWidth / 7,
                com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_BUY_PREMIUM"),
                AppGame.getCurrentSession().getSkin(),
                "default"
            );

            buyPremium.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.stop();
                    hide();
                    // Restriction is checked again at click time, because it may have changed
                    // since the menu was built; in that case the premium dialog is skipped and
                    // only the message is sent.
                    if (AppState.isRestricted()) {
                        AppServices.messenger.setProfile(com.galratec.sandbox.tools.Translations.get("TOAST_ALREADY_PREMIUM_USER"));
                        return;
                    }
                    ((MainScreen)AppGame.getInstance().getScreen()).showPremiumDialog();
                }
            });

            menuItems.add(buyPremium).width(menuItemsWidth).colspan(2).row();
            labels.add(buyPremium);
        }

        // The manage-subscription row appears only when the settings give a subscription URL that
        // is not empty; a tap opens that URL.
        if (!AppServices.settings.getSubscriptionUrl().isEmpty()) {
            FitLabel manageSubscription = new FitLabel(
                menuItemsWidth,
                menuItemsWidth / 7,
                com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_UNSUBSCRIBE"),
                AppGame.getCurrentSession().getSkin(),
                "default"
            );
            manageSubscription.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.net.openURI(AppServices.settings.getSubscriptionUrl());
                    event.stop();
                }
            });
            menuItems.add(manageSubscription).width(menuItemsWidth).colspan(2).row();
            labels.add(manageSubscription);
        }

        syncButton = new FitLabel(
            menuItemsWidth,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_SYNCHRONIZE_SETTINGS"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );
        // This first handler lasts only until updateSignInStatus runs, because that method clears
        // every listener on the button.
        syncButton.addListener(new com.galratec.sandbox.Utils.ClickListenerAdapter(1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                synchronize();
            }
        });
        menuItems.add(syncButton)
            .width(menuItemsWidth)
            .colspan(2)
            .row();

        labels.add(syncButton);

        // When Storage is present, the button's text and handler come from the current sign-in
        // status right away, rather than staying on the default above.
        if (AppServices.Storage != null) {
            final SignInStatus status = AppServices.Storage.getFriends().getSignInStatus();
            updateSignInStatus(status);
        }

        Table rec = new Table();
        rec.left();
        rec.setSize(menuItemsWidth, menuItemsWidth / 7);
        FitLabel recommend = new FitLabel(
                menuItemsWidth,
                menuItemsWidth / 7,
                1f,
                1f,
                com.galratec.sandbox.tools.Translations.get("MENU_HAMBURGER_RECOMMEND"),
                AppGame.getCurrentSession().getSkin(),
                "default"
        );
        recommend.setTextColor(Color.WHITE);
        rec.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The limits and texts are read on each tap, so changed settings take effect
                // without rebuilding the menu.
                int dailyLimit = AppServices.settings.getDailyRecommendLimit();
                int weeklyLimit = AppServices.settings.getWeeklyRecommendLimit();
                String text = com.galratec.sandbox.tools.Translations.get("MENU_HAMBURGER_RECOMMEND_TEXT");
                String collect = String.format(com.galratec.sandbox.tools.Translations.get("MENU_HAMBURGER_RECOMMEND_FREE_COINS"),
                    AppServices.settings.getCoinsFor(CoinAddType.SEND_RECOMMENDATION));
                String dayLimit = com.galratec.sandbox.tools.Translations.get("MENU_HAMBURGER_RECOMMEND_DAILY_LIMIY");
                String weekLimit = com.galratec.sandbox.tools.Translations.get("MENU_HAMBURGER_RECOMMEND_WEEKLY_LIMIT");
                // Recommendation rewards are capped per day and per week
                long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
                // Integer division by the length of a day or a week in milliseconds gives the
                // number of whole days or weeks since the epoch, in UTC. A stored day or week is
                // then compared with these to see whether the saved count still applies.
                long week = System.currentTimeMillis() / (7 * 24 * 60 * 60 * 1000L);
                boolean weekLimitReached = AppGame.getInstance().getPrefs().getLong("recommendedWeeklyWeek", 0) == week && AppGame.getInstance().getPrefs().getLong("recommendedWeekly", 0) >= weeklyLimit;
                // Is set only when the weekly limit is not hit, so at most one limit message is
                // shown, and the weekly one wins.
                boolean dayLimitReached = !weekLimitReached && (AppGame.getInstance().getPrefs().getLong("recommendedDailyDay", 0) == day && AppGame.getInstance().getPrefs().getLong("recommendedDaily", 0) >= dailyLimit);
                // Example with a daily limit of 2: if recommendedDailyDay equals today and
                // recommendedDaily is 2, the day-limit text is appended instead of the coin offer.
                String message = dayLimitReached ? text + " " + dayLimit : (weekLimitReached ? text + " " + weekLimit : text + " " + collect);

                Dialog2 confirm = new Dialog2(message, true);
                confirm.toFront();
                confirm.getYes().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        // Coins are given and counted only when neither limit was reached, but the
                        // event is logged and the share text is sent either way.
                        if (!dayLimitReached && !weekLimitReached) {
                            AppState.addCoin(CoinAddType.SEND_RECOMMENDATION);
                            screen.showGotCoinsBubble(AppServices.settings.getCoinsFor(CoinAddType.SEND_RECOMMENDATION));

                            // Counts up if the stored week is the current one; otherwise it starts
                            // a new week at 1 and stores the current week.
                            if (AppGame.getInstance().getPrefs().getLong("recommendedWeeklyWeek", 0) == week) {
                                AppGame.getInstance().getPrefs().putLong("recommendedWeekly", AppGame.getInstance().getPrefs().getLong("recommendedWeekly", 0) + 1);
                            } else {
                                AppGame.getInstance().getPrefs().putLong("recommendedWeeklyWeek", week);
                                AppGame.getInstance().getPrefs().putLong("recommendedWeekly", 1);
                            }

                            if (AppGame.getInstance().getPrefs().getLong("recommendedDailyDay", 0) == day) {
                                AppGame.getInstance().getPrefs().putLong("recommendedDaily", AppGame.getInstance().getPrefs().getLong("recommendedDaily", 0) + 1);
                            } else {
                                AppGame.getInstance().getPrefs().putLong("recommendedDailyDay", day);
                                AppGame.getInstance().getPrefs().putLong("recommendedDaily", 1);
                            }

                            // Flushes the preferences so the updated counters are saved and count
                            // toward the limits on later taps.
                            AppGame.getInstance().getPrefs().flush();
                        }

                        AppServices.PictureRepository.logEvent("RECOMMENDATION");



                        AppServices.messenger.setPath(
                                String.format(
                                    com.galratec.sandbox.tools.Translations.get("MENU_HAMBURGER_RECOMMEND_SEND_TEXT"),
                                    "https://play.google.com/store/apps/details?id=com.example.app")
                        );
                        event.stop();
                    }
                });
                // The dialog-level listener removes the confirm dialog and hides the menu at once,
                // without the slide animation. Because the Yes listener stops its event, a tap on
                // Yes does not bubble up to this one.
                confirm.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        confirm.remove();
                        setVisible(false);
                    }
                });
                // The dialog is added to the menu's stage, so this works only while the menu is on
                // a stage.
                getStage().addActor(confirm);

                event.stop();
            }
        });

        menuItems.add(rec).width(menuItemsWidth).colspan(2).row();


        labels.add(recommend);

        // These stay null when the user is restricted; the icon step near the end checks
        // freeCoinsLabel for null before it uses either one.
        Table freeCoins = null;
        FitLabel freeCoinsLabel = null;

        if (!AppState.isRestricted()) {
            freeCoins = new Table();
            freeCoins.setSize(menuItemsWidth, menuItemsWidth / 7);
            freeCoins.left();
            freeCoinsLabel = new FitLabel(
                    menuItemsWidth,
                    menuItemsWidth / 7,
                    com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_FREE_COINS"),
                    AppGame.getCurrentSession().getSkin(),
                    "default"
            );
            freeCoins.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    screen.showCoinDialog();
                    event.stop();
                }
            });

            menuItems.add(freeCoins).width(menuItemsWidth).colspan(2).row();


            labels.add(freeCoinsLabel);
        }

        FitLabel rate = new FitLabel(
            menuItemsWidth,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_RATE_US"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );
        rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The rate row only asks the messenger's loader to run its next step.
                AppServices.messenger.getLoader().runNext();

                event.stop();
            }
        });


        menuItems.add(rate).width(menuItemsWidth).colspan(2).row();
        labels.add(rate);

        FitLabel privacyPolicy = new FitLabel(
            menuItemsWidth,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_PRIVACY_POLICY"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );
        privacyPolicy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(AppState.privacyUrl);

                event.stop();
            }
        });


        menuItems.add(privacyPolicy).width(menuItemsWidth).colspan(2).row();
        labels.add(privacyPolicy);

        FitLabel help = new FitLabel(
            menuItemsWidth,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_HELP"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );
        help.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                ((MainScreen) AppGame.getInstance().getScreen()).showHelp();
                event.stop();
            }
        });


        menuItems.add(help).width(menuItemsWidth).colspan(2).row();
        labels.add(help);

        FitLabel userId = new FitLabel(
            menuItemsWidth,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_USER_ID"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );
        userId.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                AppServices.messenger.beginSave();
                event.stop();
            }
        });


        menuItems.add(userId).width(menuItemsWidth).colspan(2).row();
        labels.add(userId);

        // Only when config export is on, a tap builds a support zip. The file is handed to the
        // messenger only if it was created and exists; otherwise the error text is sent.
        if (AppServices.settings.isConfigExportEnabled()) {
            FitLabel configLabel = new FitLabel(
                menuItemsWidth,
                menuItemsWidth / 7,
                "Send config",
                AppGame.getCurrentSession().getSkin(),
                "default"
            );
            configLabel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();

                    SupportDump exporter = new SupportDump();
                    FileHandle dump = exporter.createDumpZip();
                    if (dump != null && dump.exists()) {
                        AppServices.messenger.deleteFile(dump);
                    } else {
                        AppServices.messenger.setProfile("Error creating .zip file");
                    }

                    event.stop();
                }
            });
            menuItems.add(configLabel).width(menuItemsWidth).colspan(2).row();
            labels.add(configLabel);
        }

        FitLabel consent = new FitLabel(
            menuItemsWidth,
            menuItemsWidth / 7,
            com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_CONSENT"),
            AppGame.getCurrentSession().getSkin(),
            "default"
        );
        consent.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                AppServices.consent.showConsent();
                event.stop();
            }
        });
        menuItems.add(consent).width(menuItemsWidth).colspan(2).row();
        labels.add(consent);


        // The mediation debugger row appears only when AppState.lockedFlag is set.
        if (AppState.lockedFlag) {
            FitLabel mediationDebugger = new FitLabel(
                menuItemsWidth,
                menuItemsWidth / 7,
                "Mediation Debugger",
                AppGame.getCurrentSession().getSkin(),
                "default"
            );
            mediationDebugger.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();
                    AppServices.consent.showMediationDebugger();
                    event.stop();
                }
            });
            menuItems.add(mediationDebugger).width(menuItemsWidth).colspan(2).row();
            labels.add(mediationDebugger);
        }

        // Label size before unifying, used to rescale the rows that carry an icon
        float recommendWidth = recommend.getLabel().fontScale;
        // Makes every collected label the same width and then the same height, which changes their
        // font scales.
        FitLabel.unifyWidth(labels.toArray(new FitLabel[labels.size()]));
        FitLabel.unifyHeight(labels.toArray(new FitLabel[labels.size()]));
        // The ratio of the recommend label's font scale after unifying to its scale before. For
        // example, going from 1.0 to 0.8 gives 0.8, so the label's cell shrinks to 80% of its
        // width and leaves room for the coin icon.
        float scale = recommend.getLabel().fontScale / recommendWidth;

        Image coin = new Image(AppGame.getCurrentSession().getSkin().getRegion("coin"));

        rec.add(recommend.getLabel()).size(recommend.getLabel().getWidth() * scale, recommend.getLabel().getHeight()).left();
        // The coin icon is half the label height on each side, with a left gap of 20% of the label
        // height.
        rec.add(coin).size(recommend.getLabel().getHeight() * 0.5f, recommend.getLabel().getHeight() * 0.5f).padLeft(recommend.getLabel().getHeight() * 0.2f).left();

        if (freeCoinsLabel != null) {
            Image freeCoinsIcon = new Image(AppGame.getCurrentSession().getSkin().getRegion("coin"));

            // The free-coins label is sized to its measured text width, not scaled, and its icon
            // uses the recommend label's height so both coin icons match.
            freeCoins.add(freeCoinsLabel.getLabel()).size(freeCoinsLabel.getLabel().getGlyphLayout().width, freeCoinsLabel.getLabel().getHeight()).left();
            freeCoins.add(freeCoinsIcon).size(recommend.getLabel().getHeight() * 0.5f, recommend.getLabel().getHeight() * 0.5f).padLeft(recommend.getLabel().getHeight() * 0.2f).left();
        }


        Image leaderboardIcon = new Image(AppGame.getCurrentSession().getAtlas().findRegion("leaderboards_icon"));

        // Reuses the recommend label's scale from before unifying as the base, so the leaderboard
        // label is scaled by its own new font scale over that value.
        scale = openLeaderboard.getLabel().fontScale / recommendWidth;
        lb.add(openLeaderboard.getLabel()).size(openLeaderboard.getLabel().getWidth() * scale, openLeaderboard.getLabel().getHeight()).left();
        lb.add(leaderboardIcon).size(openLeaderboard.getLabel().getHeight() * 0.5f, openLeaderboard.getLabel().getHeight() * 0.5f).padLeft(openLeaderboard.getLabel().getHeight() * 0.2f).left();

        // An empty cell that grows to take all remaining height, which keeps the rows packed at
        // the top of the panel.
        menuItems.add()
                .colspan(2)
                .expandY()
                .fillY();
                
        panel.add(menuItems)
                .top()
                .fillY()
                .expandY();

    }

    /**
     * Builds a switch-style checkbox with its image cell set to the given width and the image
     * scaled to fit.
     */
    private CheckBox createToggle(float width, boolean isChecked) {
        CheckBox sound = new CheckBox("", AppGame.getCurrentSession().getSkin(), "switch");
        sound.getImageCell().width(width);
        sound.getImage().setScaling(Scaling.fit);
        sound.setChecked(isChecked);
        return sound;
    }

    /**
     * Builds a free-coins dialog but does not add it to a stage; the caller has to do that. Yes
     * starts a rewarded ad and removes the dialog, and No only removes it.
     */
    public static Dialog2 createFreeCoinsDialog() {
        Dialog2 dialog = new Dialog2(com.galratec.sandbox.tools.Translations.get("FREE_COINS_DIALOG_TEXT"));

        dialog.getYes().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppServices.consent.showRewardedAd();
                dialog.remove();
            }
        });

        dialog.getNo().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.remove();
            }
        });

        return dialog;
    }

    @Override
    public void addOnCloseListener(Runnable listener) {
        closeListeners.add(listener);
    }

    @Override
    public void close() {
        for (Runnable listener : closeListeners) {
            listener.run();
        }
        hide();
    }

    /**
     * Slides the menu back to -menuWidth with a smooth curve over slideDuration seconds, then
     * hides it. restoreSlider is called at once, not when the animation ends, and assumes the
     * current screen is a MainScreen.
     */
    public void hide() {
        addAction(
                Actions.sequence(
                        Actions.moveTo(-menuWidth,
                                getY(),
                                slideDuration,
                                Interpolation.smoother),
                        Actions.hide())
        );

        ((MainScreen) AppGame.getInstance().getScreen()).restoreSlider();
    }

    /**
     * The work is posted to run on the application thread in a later frame. With no Storage it
     * does nothing; if the user is not signed in it only asks Storage to check availability;
     * otherwise it opens a SynchronizeDialog and registers it with the screen's close-dialog
     * manager.
     */
    public void synchronize() {
        Gdx.app.postRunnable(() -> {
            if (AppServices.Storage == null) {
                return;
            }
            if (!AppServices.Storage.isSignedIn()) {
                AppServices.Storage.checkAvailability();
                return;
            }

            dialog = new SynchronizeDialog(AppGame.getInstance().getServerSync());
            // Clears the field when the dialog closes, so updateSignInStatus stops forwarding
            // statuses to a dialog that is gone.
            dialog.addOnCloseListener(() -> dialog = null);
            dialog.show(screen.getUi());
            screen.getCloseDialogManager().push(dialog, false);
        });
    }

    /**
     * Needs syncButton to exist already. It removes every listener first, so the button never has
     * more than one click handler, then sets the text and handler for the given status.
     */
    public void updateSignInStatus(SignInStatus status) {
        syncButton.getListeners().clear();

        // Copies the field into a local first, so the null check and the call use the same dialog
        // even if its close listener clears the field in between.
        SynchronizeDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.onSignInStatusChanged(status);
        }

        if (status == SignInStatus.LOGGED_OUT) {
            syncButton.setText(com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_LOGIN"));
            syncButton.addListener(new com.galratec.sandbox.Utils.ClickListenerAdapter(1f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppServices.Storage.checkAvailability();
                }
            });
        } else if (status == SignInStatus.SYNCHRONIZING) {
            // While synchronizing, no handler is added back, so taps on the button do nothing
            // until the next status arrives.
            syncButton.setText(com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_SYNCING"));
        } else if (status == SignInStatus.SYNCHRONIZE_SUCCESS) {
            syncButton.setText(com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_SYNCHRONIZE_SETTINGS"));
            syncButton.addListener(new com.galratec.sandbox.Utils.ClickListenerAdapter(1f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    synchronize();
                }
            });
        } else if (status == SignInStatus.SYNCHRONIZE_FAIL) {
            // After a failed sync, a tap asks Storage to check availability again instead of
            // starting a sync.
            syncButton.setText(com.galratec.sandbox.tools.Translations.get("MAIN_HAMBURGER_MENU_SYNC_FAIL"));
            syncButton.addListener(new com.galratec.sandbox.Utils.ClickListenerAdapter(1f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppServices.Storage.checkAvailability();
                }
            });
        }
    }

    /**
     * Brings the menu in front of the other actors on the stage, makes it visible, and then slides
     * it to x = 0 while keeping its current y.
     */
    public void show() {
        this.toFront();
        addAction(Actions.sequence(
                Actions.show(),
                Actions.moveTo(0, getY(), slideDuration, Interpolation.smoother)
        ));
    }
}
