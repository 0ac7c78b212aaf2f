/*
 * Runs the screen where one picture, described by an ADescriptor, is colored. show() creates the
 * stage and waits for the descriptor to prepare, then builds a TileMap, a TileStrip palette and a
 * gesture detector before createUI() lays out the top tool bar, the map, the bottom progress and
 * palette row and a banner placeholder inside the main table. Handlers marked with @Subscribe keep
 * the booster buttons, the undo state, the progress bar and the premium overlay in step with
 * AppState, mostly by posting work to the render thread with postRunnable. rebuildUI() discards
 * the main table and runs createUI() again whenever the banner height, premium state or window
 * size changes, saving and restoring the map view around the rebuild. goBack() and moveToFinish()
 * save on a background thread and switch screens back on the render thread, while hide() reports
 * statistics and disposes the stage, map and picker.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.AbstractPopup;
import com.galratec.sandbox.Utils.AutoSaver;
import com.galratec.sandbox.Utils.ClickListenerAdapter;
import com.galratec.sandbox.Utils.LineShapeRenderer;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.Utils.TintedDrawable;
import com.galratec.sandbox.Utils.UpdateReason;
import com.galratec.sandbox.actors.ActorFactory;
import com.galratec.sandbox.actors.CoinPopup;
import com.galratec.sandbox.actors.CoinsDialogFactory;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.actors.TileStrip;
import com.galratec.sandbox.actors.VideoRewardButton;
import com.galratec.sandbox.actors.WatchWidget;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;
import com.galratec.sandbox.tools.MapGestureListener;
import com.galratec.sandbox.tools.ModeButtonSync;
import com.galratec.sandbox.tools.ToolGroup;
import com.galratec.sandbox.tools.Translations;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.color.ColorPickerAdapter;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.colorpicker.ColorPickerDialog;

import app.dialog.BonusRewardDialog;
import app.dialog.BoosterRewardDialog;
import app.dialog.OutOfBoosterDialog;
import app.dialog.RewardReceivedDialog;
import app.dialog.WelcomeBackHelper;

import app.events.ActorHolder;
import app.events.Blank;
import app.events.CoinAward;
import app.events.EventStage;
import app.events.IntSetHolder;
import app.events.ModeHolder;
import app.events.ReasonAmount;
import app.events.ReasonCount;
import app.events.ReasonHolder;
import app.events.ReasonWrapper;
import app.events.StringFlag;
import app.events.ToggleFlag;

import app.maps.MapItem;

import app.premium.PremiumOverlay;
import app.premium.PremiumPanelFactory;

import app.sdk.FloatCallback;
import app.sdk.Named;
import app.sdk.OverlayScreen;
import app.sdk.PremiumDialogs;
import app.sdk.ShowableOverlay;
import app.sdk.WelcomeDialogs;

import app.stats.ImageStats;

import app.tutorial.SpotlightFactory;

import animations.ZoomAnimationActor;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PremiumDialogs and WelcomeDialogs so that other code can ask this screen to show the
 * premium purchase dialog or the welcome-back dialog on its own stage.
 */
public class ColoringScreen extends AbstractScreen implements PremiumDialogs, WelcomeDialogs{

    /**
     * Height in pixels of both the top bar and the bottom palette row, read once from
     * AppState.selectedTool; the map height is the stage height minus twice this value and minus
     * bannerHeight.
     */
    private final int barHeight = AppState.selectedTool;
    /**
     * Runnables executed in order at the very end of hide(), after dispose() has already torn the
     * screen down.
     */
    private final Array<Runnable> onHide = new Array<>();
    /**
     * Stack of open dialogs; the back key closes its top entry first and only leaves the screen
     * when closeTop() reports that nothing was closed.
     */
    private final PopupManager closeDialogManager = new PopupManager();
    /**
     * Y offset the map must sit at: barHeight plus bannerHeight while the palette row is shown,
     * bannerHeight alone once hidePalette() collapses the row; render() moves the map back to it
     * on every frame.
     */
    int mapYPosition = 0;
    /*** Group for hint display or any screen-wide effects ***/
    Group topLayer = new Group();
    /**
     * Tasks run on every rendered frame
     **/
    Array<FloatCallback> actions = new Array<>();
    /**
     * Drag mode toggle; ModeButtonSync links it to the gesture listener's blocked-input state.
     */
    private Button drag;
    private MapGestureListener gestureListener;
    private VideoRewardButton stitchButton;
    private TileMap map;
    private Stage ui;
    private ColorPickerDialog picker;
    private OrthographicCamera camera;
    private Image progress;
    /**
     * Booster buttons exist only for unfinished images that are not DRAW; otherwise they stay
     * null, which is why every handler that touches them checks for null first.
     */
    private VideoRewardButton bomb, rocket;
    /**
     * While true, render() returns before clearing or drawing; set by pause(), dispose() and the
     * start of show(), cleared by resume() and the end of show().
     */
    private boolean stopped = false;
    private Table main;
    private boolean dirty = false;
    private Button finish, eraser;
    private PremiumOverlay blockPremiumDialog;
    private PremiumDialog premiumDialog;
    /**
     * Set when goBack() starts, so later BACK or DEL presses are ignored while the save thread is
     * still running.
     */
    private boolean backPressed = false;
    /**
     * Finished state seen at the last check; onTileChange() compares it with isFrozen() to detect
     * the moment the picture becomes complete or is reopened.
     */
    private boolean isFinish;
    /**
     * Keeps dispose() from running its cleanup twice and stops resize() from touching a disposed
     * stage; createUI() resets it to false on every build.
     */
    private boolean isDisposed = false;
    /**
     * Vertical space reserved for the ad banner at the bottom, 0 when there is no banner. Changing
     * it only takes effect after rebuildUI(), because map and placeholder sizes are computed from
     * it during createUI().
     */
    private float bannerHeight = 0;
    private VideoRewardButton undo;
    private TileStrip palette;
    /**
     * Per-session usage counters; goBack() sets this to null after reporting it, and show()
     * creates a new instance when it is missing.
     */
    private ImageStats statistics;
    private final ADescriptor imageDescriptor;
    private final FPSLogger log;
    /**
     * Palette tile size: 90% of AppState.brushSize truncated to an int, e.g. a brush size of 100
     * gives 90 and 75 gives 67.
     */
    private final int btnSize;
    private LineShapeRenderer lineShapeRenderer;


    /**
     * Reports the opened image, records its size, name, finished state and type in the logger,
     * loads the descriptor's preferences and registers the watch-button observer. No UI is built
     * here; that waits for show() and the descriptor's prepare callback.
     */
    public ColoringScreen(ADescriptor imageDescriptor) {

        AppServices.pictures.trackRewardUse(imageDescriptor.getImageType().toString(), imageDescriptor.isFrozen(), imageDescriptor.getFileSize(), imageDescriptor.getDescriptorName(), imageDescriptor.isPreviewCached());
        this.statistics = new ImageStats();

        this.imageDescriptor = imageDescriptor;
        imageDescriptor.loadPreferences();
        log = new FPSLogger();

        btnSize = (int) (AppState.brushSize * 0.9f);

        AppServices.logger.putNumber("image_size", imageDescriptor.getFileSize());
        AppServices.logger.putString("image_name", imageDescriptor.getDescriptorName());
        AppServices.logger.putBoolean("image_finished", imageDescriptor.isFrozen());
        AppServices.logger.putString("image_type", imageDescriptor.getImageType().toString());

        int saveInterval = AppServices.gameConfig.getAutoSaveInterval();
        // An interval of 0 or less adds no AutoSaver, so no periodic save runs from render().
        if(saveInterval > 0) {
            actions.add(new AutoSaver(imageDescriptor, saveInterval));
        }

        addObservers();
    }

    private void addObservers() {
        eventObservable.addObserver((o, arg) -> {
            // Every argument posted to eventObservable is cast to Named without a type check, so
            // only Named values may be posted there.
            Named named = (Named) arg;
            if(named.getName().equals("WatchButton")
                    && onScreenTime > AppServices.gameConfig.getCheckInterval()
                    && !imageDescriptor.isFrozen() && AppState.isUnrestricted()) {
                showWatchButton(named);
            }
        });
    }

    /**
     * Shows the overlay that blocks a premium image.
     */
    private void addPremiumDialog() {

        // The overlay is built once and reused; later calls only attach it to the current main
        // table, which matters after rebuildUI() replaces that table.
        if(blockPremiumDialog == null) {

            blockPremiumDialog = PremiumPanelFactory.createPanel(imageDescriptor.getState());
            blockPremiumDialog.addPurchaseListener(new ClickListenerAdapter() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The purchase callback ignores its result and re-evaluates the whole premium
                    // state through premiumChanged().
                    premiumDialog = new PremiumDialog(imageDescriptor.getState(), isPurchased -> premiumChanged());

                    // Registered with the dialog manager so the back key closes it before leaving
                    // the screen.
                    closeDialogManager.pushWithAdCheck(premiumDialog);

                    premiumDialog.show(ui);
                }
            });
        }
        blockPremiumDialog.attachTo(main);
    }

    /**
     * Offers three bombs or rockets for coins; any placement other than "Bomb" is treated as a
     * rocket. With enough coins a yes/no dialog carries out the purchase, otherwise the coin shop
     * overlay opens, together with an ad when one is available.
     */
    private void buyUsingCoins(final String placement, String name) {

        final int cost;

        if(placement.equals("Bomb")) {
            cost = AppServices.gameConfig.getBombPrice();
        } else {
            cost = AppServices.gameConfig.getRocketPrice();
        }

        // An equal balance is enough: with 100 coins and a price of 100 the confirm dialog
        // appears.
        if(AppServices.storage.getCloudStore().getCoins() >= cost ) {

            final Dialog2 dialog = new Dialog2(String.format(Translations.get("PREMIUM_DIALOG_BUY_WITH_COINS_TEXT"), cost), true);
            dialog.setName(name);
            dialog.toFront();
            dialog.getYes().addListener(new ClickListenerAdapter() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (placement.equals("Bomb")) {
                        AppState.removeCoins(cost, CoinRemoveType.BOMBS_BOUGHT, "");
                        // Adds a fixed 3 to the current count, then copies the new counter value
                        // onto the button so the displayed number matches at once.
                        AppState.updateBombCount(AppState.getBombCounter().getValue() + 3, UpdateReason.BUY_FOR_COINS);
                        getBomb().setCount(AppState.getBombCounter().getValue());
                    } else {
                        AppState.removeCoins(cost, CoinRemoveType.ROCKETS_BOUGHT, "");
                        AppState.updateRocketCount(AppState.getRocketCounter().getValue() + 3, UpdateReason.BUY_FOR_COINS);
                        getRocket().setCount(AppState.getRocketCounter().getValue());
                    }
                    dialog.remove();
                }
            });
            dialog.getNo().addListener(new ClickListenerAdapter() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Declining resets the map to normal mode so the bomb or rocket tool does not
                    // stay active without stock.
                    map.setMode(TileMap.MODE.NORMAL);
                    dialog.remove();
                }
            });
            ui.addActor(dialog);
            closeDialogManager.pushWithAdCheck(dialog);
        } else {

            OverlayScreen overlay = new CoinsDialogFactory().create();
            overlay.getActor().setName(name);
            // The overlay is only shown while the stage exists; after dispose() ui is null and
            // this branch shows nothing.
            if (ui != null) {
                overlay.show(ui);
                if(AppServices.ads.isAdAvailable()) {
                    AppServices.ads.showAd();
                    // Once the coin overlay closes, the ad is refreshed.
                    overlay.addOnCloseListener(() -> AppServices.ads.refreshAd());
                }
            }

        }

    }

    /**
     * Only DRAW images can lack a backing file; every other type passes. goBack() uses this to
     * decide whether to record the image as the last colored one.
     */
    private boolean checkIfDescriptorExists() {
        return imageDescriptor.getImageType() != ADescriptor.IMAGE_TYPE.DRAW || imageDescriptor.files.hasFile();
    }

    /**
     * Adds the bottom row with the progress bar and, unless the image is finished, the color palette.
     */
    private void createBottomPalette() {
        // Starts a new row after the expanding filler cell added by createUI(), so this row ends
        // up at the bottom of main.
        main.row();

        Table bottomContent = new Table();
        bottomContent.setName("bottomContent");

        NinePatchDrawable bg2 = getNinePatch("bottom");
        bottomContent.setBackground(bg2);
        // A nine-patch with 50 pixels fixed on its right side, so the bar stretches without
        // distorting its right end.
        NinePatchDrawable empty = new NinePatchDrawable(new NinePatch(AppGame.getCurrentSession().getSkin().getRegion("progress"), 0, 50, 0, 0));
        progress = new Image(empty);
        progress.toBack();
        // Starts 20 px left of the row with zero width and 6 px shorter than the bar;
        // updateProgress() then sets the width from the descriptor's progress.
        progress.setBounds(-20, 0, 0, barHeight - 6);
        updateProgress();
        bottomContent.addActor(progress);

        // The row spans the full stage width and is exactly barHeight tall.
        main.add(bottomContent).bottom().width(ui.getWidth()).height(barHeight);

        // Finished images get no palette; hidePalette() hides the row and hands its height to the
        // map.
        if(imageDescriptor.isFrozen()) {
            hidePalette();
        } else {
            palette.refresh();
            palette.setHeight(barHeight);
            ScrollPane scrollPane = new ScrollPane(palette, createScrollPaneStyle());
            scrollPane.setVariableSizeKnobs(false);
            // Scrolling is enabled horizontally only; the vertical axis is disabled.
            scrollPane.setScrollingDisabled(false, true);
            bottomContent.add(scrollPane).height(barHeight).expandX();
        }
    }

    /**
     * Creates a coloring map based on the coloring descriptor
     */
    private void createImages() {
        // Without a stage nothing is sized or added; after dispose() ui is null.
        if (ui != null) {
            // The map gets the full width and the height left after the top bar, the bottom row
            // and the banner: a 1920 px tall stage with barHeight 150 and a 100 px banner gives
            // 1920 - 300 - 100 = 1520 px.
            map.setSize(ui.getWidth(), ui.getHeight() - barHeight * 2 - bannerHeight);
            map.reset();
            // The zoom threshold is a tenth of the stage width, from getMinCellSize().
            map.setZoomThreshold(getMinCellSize());
            if (imageDescriptor instanceof DrawingDescriptor) {
                map.setDetailFactor(6);
            }
            mapYPosition = (int) (barHeight + bannerHeight);
            map.setPosition(0, mapYPosition);
            main.addActor(map);

            if (imageDescriptor.isGifEnabled()) {
                map.setHintsEnabled(true);
            }

            // New drawings and just-started daily pictures open slightly zoomed in, at five
            // quarters of the computed minimum zoom, and the layout is applied immediately.
            if (createWithZoom()) {
                map.computeMinZoom();
                map.setZoom(map.getMinZoom() * 5 / 4);
                palette.setResetPending(true);
                map.setNeedsLayout(false);
                map.updateLayout();
            }
            dirty = true;
        }
    }

    /**
     * Only the horizontal knob is styled. It is at least a tenth of barHeight tall and a quarter
     * of the stage width wide, and setVariableSizeKnobs(false) in the caller keeps it at that
     * minimum size.
     */
    private ScrollPane.ScrollPaneStyle createScrollPaneStyle() {
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        NinePatchDrawable bg = new NinePatchDrawable(new NinePatch(AppGame.getCurrentSession().getSkin().getRegion("scroll"), 15, 15, 0, 0));
        bg.setMinHeight(barHeight * 0.1f);
        bg.setMinWidth(ui.getWidth() / 4);
        scrollPaneStyle.hScrollKnob = bg;
        return scrollPaneStyle;
    }

    /**
     * Builds a checkable button whose checked state switches hint display on the map, wrapped in a
     * VideoRewardButton that shows AppState's stitch counter.
     */
    private VideoRewardButton createStitchButton() {

        Button.ButtonStyle style = new Button.ButtonStyle();
        Texture t = AppGame.getCurrentSession().getAssets().get("img/pattern.png", Texture.class);
        TintedDrawable down = new TintedDrawable(new TextureRegion(t));
        down.setTint(Color.valueOf("0080c6ff"));
        style.up = new TextureRegionDrawable(new TextureRegion(AppGame.getCurrentSession().getAssets().get("img/pixels.png", Texture.class)));
        style.checked = down;

        Button actor = new Button(style);

        VideoRewardButton stitchButton = new VideoRewardButton(actor, AppState.getStitchCounter(), AppServices.gameConfig.getStitchRewardCount());

        stitchButton.addListener(new ClickListenerAdapter() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When the button is disabled and AppState is not restricted, the reward flow
                // opens; in every other case hints follow the checked state and one stitch is
                // deducted.
                if(stitchButton.getButton().isDisabled() && !AppState.isRestricted())
                    showRewardDialog("Stitch", true);
                else {
                    map.setHintsEnabled(stitchButton.getButton().isChecked());
                    AppState.updateStitchCount(AppState.getStitchCounter().getValue() - 1, UpdateReason.USE_IN_COLORING);
                }
                // Counted on each click, including clicks that only open the reward flow.
                statistics.incrementStitchCount();
            }
        });
        // Images with GIF enabled start with hints on, matching what createImages() set on the
        // map.
        if(imageDescriptor.isGifEnabled())
            stitchButton.getButton().setChecked(true);
        return stitchButton;
    }

    /**
     * The top menu is composed of various buttons: back, share/finish, stitch, picker and tool modes
     */
    private void createTopMenu() {
        final Table topPanel = new Table(AppGame.getCurrentSession().getSkin());
        NinePatchDrawable bg = getNinePatch("top");
        topPanel.setBackground(bg);
        topPanel.setName("topBar");

        // Buttons share 98% of the stage width; the remaining 2% is split into equal left and
        // right padding further down.
        float maxWidth = ui.getWidth() * 0.98f;

        Button backBtn = new Button(AppGame.getCurrentSession().getUiSkin(), "back");
        backBtn.setName("back");
        backBtn.addListener(new ClickListenerAdapter() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        topPanel.add(backBtn).left();

        finish = new Button(AppGame.getCurrentSession().getUiSkin(), "share");
        topPanel.add(finish).right();
        // Unfinished images start with finish disabled; onTileChange() enables it once the history
        // holds more than ten entries.
        if(!imageDescriptor.isFrozen())
            finish.setDisabled(true);
        finish.addListener(new ClickListenerAdapter() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A manual finish passes false, so moveToFinish() chooses no coin reward type.
                moveToFinish(false);
            }
        });

        stitchButton = createStitchButton();
        topPanel.add(stitchButton);


        // Tool buttons exist only for unfinished images; finished images get a reload button
        // instead.
        if(!imageDescriptor.isFrozen()) {
            // ToolGroup receives the map and gesture listener, so both must exist before
            // createUI() runs; show() creates them in its prepare callback first.
            ButtonGroup modeGroup = new ToolGroup(map, gestureListener);

            // Coloring images get picker, bomb, rocket and drag; DRAW images get picker, drag,
            // eraser and undo.
            if(imageDescriptor.getImageType() != ADescriptor.IMAGE_TYPE.DRAW) {
                Button pickerBtn = new Button(AppGame.getCurrentSession().getUiSkin(), "picker");
                pickerBtn.addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A new listener is installed on every click. Live changes write to the
                        // currently selected layer and mark the map dirty; the final color is
                        // written again and the palette refreshed on the render thread via
                        // postRunnable.
                        picker.setChangeListener(new ColorPickerAdapter() {
                            @Override
                            public void changed(final Color newColor) {
                                imageDescriptor.layers.get(map.getSelectedColor()).setCurrent(newColor);
                                map.markDirty();
                            }

                            @Override
                            public void finished(final Color newColor) {
                                Gdx.app.postRunnable(() -> {
                                    imageDescriptor.layers.get(map.getSelectedColor()).setCurrent(newColor);
                                    palette.refresh();
                                });
                            }
                        });
                        // The picker opens on the selected layer's current color.
                        picker.setColor(imageDescriptor.layers.get(map.getSelectedColor()).getCurrent());
                        picker.setVisible(true);
                        picker.toFront();

                        statistics.incrementPaletteCount();
                    }
                });

                topPanel.add(pickerBtn).right();


                bomb = new VideoRewardButton(AppGame.getCurrentSession().getUiSkin(), "bomb", AppState.getBombCounter(), AppServices.gameConfig.getBombRewardCount());
                bomb.getButton().setName("bomb");
                topPanel.add(bomb).right();
                bomb.getButton().addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A disabled bomb button means no stock, so the reward flow opens with
                        // clicked set, which claims immediately when a rewarded ad is ready.
                        if(bomb.getButton().isDisabled()) {
                            showRewardDialog("Bomb", true);
                        }
                    }
                });
                // The checked state is taken from the map mode so a rebuilt bar matches the tool
                // already active.
                bomb.getButton().setChecked(map.getMode() == TileMap.MODE.BOMB);
                modeGroup.add(bomb.getButton());

                rocket = new VideoRewardButton(AppGame.getCurrentSession().getUiSkin(), "rocket", AppState.getRocketCounter(), AppServices.gameConfig.getRocketRewardCount());
                topPanel.add(rocket).right();
                rocket.getButton().setName("rocket");
                rocket.getButton().addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if(rocket.getButton().isDisabled()) {
                            showRewardDialog("Rocket", true);
                        }
                    }
                });
                rocket.getButton().setChecked(map.getMode() == TileMap.MODE.ROCKET);
                modeGroup.add(rocket.getButton());

                drag = new Button(AppGame.getCurrentSession().getUiSkin(), "drag");
                topPanel.add(drag).right();
                drag.setName("drag");
                drag.addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                    }
                });
                // drag reflects whether the gesture listener currently blocks input, and
                // ModeButtonSync keeps the two linked afterwards.
                drag.setChecked(gestureListener.isInputBlocked());
                gestureListener.setListener(new ModeButtonSync(map, drag));

                modeGroup.add(drag);

            } else {
                // For DRAW images the picker adds new colors as well as editing the selected one.
                Button pickerBtn = new Button(AppGame.getCurrentSession().getUiSkin(), "picker");
                pickerBtn.addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Opens on the selected layer's original color rather than its current
                        // one, with a title for adding.
                        picker.setColor(imageDescriptor.layers.get(map.getSelectedColor()).getOriginal());
                        picker.setTitle("ADD COLOR");

                        picker.setAddListener(new ColorPickerAdapter() {
                            @Override
                            public void finished(final Color newColor) {
                                Gdx.app.postRunnable(() -> {
                                    // A null color changes nothing.
                                    if(newColor != null) {
                                        // The map reallocates its tile arrays after the color is
                                        // added and before the palette is highlighted and
                                        // refreshed.
                                        imageDescriptor.addColor(newColor);
                                        map.allocateTileArrays();
                                        palette.setHighlightColor(newColor);
                                        palette.refresh();
                                    }
                                });
                            }
                        });

                        picker.setFinishListener(new ColorPickerAdapter() {
                            @Override
                            public void finished(final Color newColor) {
                                Gdx.app.postRunnable(() -> {
                                    if(newColor != null) {
                                        imageDescriptor.layers.get(map.getSelectedColor()).setCurrent(newColor);
                                        palette.refresh();
                                    }
                                });
                            }
                        });

                        picker.setVisible(true);
                        picker.toFront();

                        statistics.incrementPaletteCount();
                    }
                });

                topPanel.add(pickerBtn).right();

                drag = new Button(AppGame.getCurrentSession().getUiSkin(), "drag");
                drag.setName("drag");
                modeGroup.add(drag);
                topPanel.add(drag).right();
                drag.addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                    }
                });
                drag.setChecked(gestureListener.isInputBlocked());
                gestureListener.setListener(new ModeButtonSync(map, drag));

                eraser = new Button(AppGame.getCurrentSession().getUiSkin(), "eraser");
                eraser.setName("eraser");
                modeGroup.add(eraser);
                eraser.addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                    }
                });
                eraser.setChecked(map.getMode() == TileMap.MODE.ERASE);
                topPanel.add(eraser).left();

                // The override re-evaluates the disabled state after each count change, so the
                // button stays disabled while the map's undo stack is empty even if undos remain.
                undo = new VideoRewardButton(createUndoButton(), AppState.getUndoCounter(), AppServices.gameConfig.getUndoRewardCount()) {
                    @Override
                    public void setCount(int count) {
                        super.setCount(count);
                        undo.getButton().setDisabled(map.getUndoStack().size() == 0);
                    }
                };
                undo.addListener(new ClickListenerAdapter() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The reward flow opens only when the undo counter is not unlimited and
                        // its value is 0; otherwise one step is undone if the stack holds any.
                        if (!AppState.getUndoCounter().getEnabled() && AppState.getUndoCounter().getValue() == 0) {
                            showRewardDialog("Undo", true);
                        } else if (map.getUndoStack().size() > 0) {
                            map.undo();
                            statistics.incrementUndoCount();
                        }
                    }
                });

                // Starts disabled because the undo stack of a freshly built map is empty.
                undo.getButton().setDisabled(true);

                // Each undo stack change posts a ReasonWrapper with NONE, which returns to
                // onUndoCountUpdated() and recomputes the undo button.
                map.getUndoStack().addObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        EventBus.post(new ReasonWrapper(UpdateReason.NONE));
                    }
                });

                topPanel.add(undo).left();
            }

        } else {
            // Reloading deletes the saved progress, restarts the descriptor and rebuilds the UI,
            // so the now unfinished image gets its tool buttons back.
            Button reinit = new Button(AppGame.getCurrentSession().getUiSkin(), "reload");
            reinit.addListener(new ClickListenerAdapter() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Dialog2 dialog = new Dialog2(Translations.get("COLORING_SCREEN_RELOAD_DIALOG_CONTENT"), true);
                    dialog.getYes().addListener(new ClickListenerAdapter() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            imageDescriptor.removeAndDelete();
                            imageDescriptor.restart();
                            rebuildUI();
                            dialog.remove();
                            AppServices.pictures.trackSpend(imageDescriptor.getImageType().toString(), imageDescriptor.getFileSize(), imageDescriptor.getDescriptorName(), imageDescriptor.isPreviewCached());
                        }
                    });
                    ui.addActor(dialog);
                }
            });
            topPanel.add(reinit).left();
            // An expanding empty cell pushes the reload button to the left.
            topPanel.add().expandX().fillX();
        }

        // Padding is 1% of the stage width on each side, e.g. 10 px on a 1000 px stage where
        // maxWidth is 980.
        float padding = (ui.getWidth() - maxWidth) / 2;
        topPanel.getCells().first().padLeft(padding);
        topPanel.getCells().get(topPanel.getCells().size-1).padRight(padding);

        // Sizes are computed for at least six cells so that a bar with few buttons does not get
        // oversized ones.
        int total = Math.max(6, topPanel.getCells().size);

        // With maxWidth 980 and 6 cells, itemWidth = 980 / 7 = 140 and itemSpace = (980 - 840) / 5
        // = 28; with 8 cells, itemWidth is about 108.9 and itemSpace about 15.6.
        float itemWidth = maxWidth / (total+1);
        float itemSpace = Math.max(0, (maxWidth - total * itemWidth) / (total-1));

        // Defaults only apply to cells added later, so every existing cell is also updated
        // explicitly in the loop.
        topPanel.defaults().width(itemWidth).height(itemWidth).space(itemSpace);
        for (Cell cell : topPanel.getCells()) {
            cell.width(itemWidth).height(itemWidth).space(itemSpace);
        }

        main.add(topPanel).width(ui.getWidth()).height(barHeight).top();
    }

    /**
     * Creates the basic UI. This is called again whenever the layout has to be rebuilt
     */
    private void createUI() {

        AppServices.logger.trace("ColoringScreen::createUI");

        // Needs the stage from show(); a null stage is logged and nothing is built.
        if (ui == null) {
            AppServices.logger.logException(new Exception("UI is null"));
            return;
        }

        // Marks the screen live again so dispose() and resize() act on it.
        isDisposed = false;

        isFinish = imageDescriptor.isFrozen();

        // VisUI has to be loaded before the picker dialog is created; dispose() unloads it again.
        if (!VisUI.isLoaded())
            VisUI.load();
        // A new full-screen picker is created on every build and stays hidden until a picker
        // button is clicked.
        picker = new ColorPickerDialog();
        picker.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        picker.setVisible(false);
        ui.addActor(picker);

        main = new Table();
        main.setFillParent(true);
        // create the coloring component with a given number of cells and completion
        createImages();

        // createImages() added the map as a free actor of main; the table cells follow top to
        // bottom: top bar, expanding filler, bottom row, banner placeholder.
        createTopMenu();

        main.add().expand().fill();

        createBottomPalette();

        // A colored placeholder reserves bannerHeight at the bottom; with no banner it is zero
        // tall.
        Image bannerPlaceholder = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        bannerPlaceholder.setColor(AppGame.getCurrentSession().getBannerColor());
        bannerPlaceholder.setBounds(0, 0, ui.getWidth(), bannerHeight);
        main.row();
        main.add(bannerPlaceholder).height(bannerHeight).width(ui.getWidth());

        ui.addActor(main);
        // main is sent behind topLayer, the picker and any overlay already on the stage.
        main.toBack();


        // premiumChanged() uses map and main, so it runs only after both exist.
        premiumChanged();
        showHelp();
        showBonusDialog();


        // checkEvents runs once, one second after the configured check interval.
        ui.addAction(new SequenceAction(Actions.delay(AppServices.gameConfig.getCheckInterval() + 1), Actions.run(this::checkEvents)));

        topLayer.toFront();

        // While the tracker is painting, it receives the map a tenth of a second after the build.
        if(AppGame.getInstance().getTracker().isPainting()) {
            ui.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(() -> AppGame.getInstance().getTracker().onColoringScreenLoad(map))));
        }

    }

    /**
     * The same grey-tinted texture serves as both the pressed and the disabled look.
     */
    private Button createUndoButton() {
        Texture texture = AppGame.getCurrentSession().getAssets().get("img/undo.png", Texture.class);
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(texture));
        TintedDrawable tintedDrawable = new TintedDrawable(new TextureRegion(texture));
        tintedDrawable.setTint(Color.GRAY);
        buttonStyle.down = tintedDrawable;
        buttonStyle.disabled = tintedDrawable;
        return new Button(buttonStyle);
    }

    /**
     * Meant for MAP images: the descriptor state is cast to MapItem to choose the map to return
     * to.
     */
    private Screen getMapScreen() {
        return new MapScreen(AppGame.getInstance().getServiceConfig(), ((MapItem) imageDescriptor.getState()).getName2());
    }

    /**
     * A tenth of the stage width, e.g. 108 on a 1080 px stage, or 60 before the stage exists; it
     * is the map's zoom threshold and, at a quarter, the tap square size.
     */
    private float getMinCellSize() {
        if(ui != null)
            return ui.getWidth() / 10f;
        else
            return 60;
    }

    /**
     * Fixed borders of 10 px on the left and right and 42 px on the top and bottom.
     */
    private NinePatchDrawable getNinePatch(String name) {
        NinePatch patch = new NinePatch(AppGame.getCurrentSession().getSkin().getRegion(name), 10, 10, 42, 42);
        return new NinePatchDrawable(patch);
    }

    /**
     * Ignored while the descriptor is busy. Otherwise it covers the stage with a loading overlay,
     * saves and reports on a background thread, then flushes preferences and switches screens on
     * the render thread.
     */
    private void goBack() {

        if(imageDescriptor.isBusy()) {
            return;
        }

        backPressed = true;
        if((imageDescriptor.files.hasFile() || imageDescriptor.isUnlocked()) && imageDescriptor.getImageType() != ADescriptor.IMAGE_TYPE.MAP) {
            AppState.setCurrentFileName("Finish");
        }
        final LoadingOverlay overlay = new LoadingOverlay();
        ui.addActor(overlay);
        new Thread(() -> {

            AppState.getProfile().saveAndReport();

            imageDescriptor.update();
            if(checkIfDescriptorExists()) {
                AppState.setLastColored(imageDescriptor.getImageKey());
            }

            // Setting statistics to null after reporting keeps hide() from reporting the same
            // session again.
            if(statistics != null) {
                AppServices.pictures.trackPurchase(imageDescriptor.getDescriptorName(), imageDescriptor.isFrozen(), statistics);
                Gdx.app.log("Statistics", "Report statistics on back");
                statistics = null;
            }

            Gdx.app.postRunnable(() -> {
                AppGame.getInstance().getPrefs().flush();
                AppState.getProfile().flushAll();
                // MAP images return to their map; all other types go to the main screen.
                Screen next = ADescriptor.IMAGE_TYPE.MAP == imageDescriptor.getImageType() ? getMapScreen() : new MainScreen(false);

                AppGame.getInstance().setScreen(next);
            });
        }).start();
    }

    /**
     * Shrinks the map to reach down to the banner, moves it onto the banner and hides the bottom
     * row; e.g. a 1920 px stage with barHeight 150 and a 100 px banner gives a 1670 px map.
     * Without a bottomContent actor nothing changes.
     */
    private void hidePalette() {
        Table bottomContent = main.findActor("bottomContent");
        if (bottomContent != null && bottomContent.getY() != -barHeight + 5) {
            map.setHeight(ui.getHeight() - barHeight - bannerHeight);
            mapYPosition = (int) bannerHeight;
            map.setY(mapYPosition);
            bottomContent.setVisible(false);
        }
    }

    /**
     * Runs on the render thread. saveView() keeps the map view before the old main table is
     * cleared and removed, and restoreView() reapplies it after createUI() builds a new one.
     * Without a map nothing is rebuilt, and exceptions are logged rather than thrown.
     */
    private void rebuildUI() {
        Gdx.app.postRunnable(() -> {
            try {
                if (map != null) {
                    map.saveView();
                }
                if (main != null) {
                    main.clear();
                    main.remove();
                    main = null;
                }
                if (map != null) {
                    createUI();
                    map.restoreView();
                }
            } catch (Exception e) {
                AppServices.logger.logException(e);
            }
        });
    }

    /**
     * Reserves banner space when the flag turns on and none is reserved yet, and releases it when
     * the flag turns off; each change rebuilds the UI.
     */
    @Subscribe
    public void OnBannerVisibilityChange(final StringFlag event) {
            Gdx.app.postRunnable(() -> {
                if (event.getFlag() && bannerHeight == 0) {
                    bannerHeight = AppState.getProgressFraction();
                    // Heights below 2 or above 300 are reported but still used.
                    if(bannerHeight < 2 || bannerHeight > 300) {
                        AppServices.pictures.trackPlace("ERROR:banner_height_bus",  Float.toString(bannerHeight));
                    }
                    rebuildUI();
                }

                if (!event.getFlag() && bannerHeight> 0) {
                    bannerHeight = 0;
                    rebuildUI();
                }
            });

    }

    /**
     * Mirrors the bomb counter on its button: unlimited shows infinity; otherwise the count is
     * shown, reaching zero opens the reward flow unless the update came from the cloud, and a
     * rewarded-ad grant shows a reward dialog and puts the map into bomb mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBombUpdated(final ReasonCount event) {
        if (bomb != null) {
            Gdx.app.postRunnable(() -> {
                if (AppState.getBombCounter().getEnabled()) {
                    bomb.setInfinity();
                } else {
                    int count = AppState.getBombCounter().getValue();
                    bomb.setCount(count);

                    if (count == 0 && event.getReason() != UpdateReason.FROM_CLOUD) {
                        showRewardDialog("Bomb", false);
                    } else if(event.getReason() == UpdateReason.REWARDED_AD){
                        Gdx.app.postRunnable(() -> {
                            RewardReceivedDialog dialog;
                            // The booster dialog is used when the grant equals the configured
                            // reward count, e.g. a reward of 3 and a grant of 3; any other amount
                            // gets the generic reward dialog.
                            if(AppServices.gameConfig.getBombRewardCount() == event.getCount()) {
                                dialog = new BoosterRewardDialog("Bomb", event.getCount());
                            } else {
                                dialog = new RewardReceivedDialog("icon_bomb", event.getCount());
                            }
                            topLayer.addActor(dialog);
                            closeDialogManager.push(dialog, false);
                            map.setMode(TileMap.MODE.BOMB);
                        });

                    }

                }
            });
        }
    }

    /**
     * Same flow as OnBombUpdated for rockets, with the granted amount read from ReasonAmount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRocketUpdated(final ReasonAmount event) {
        if (rocket != null) {
            Gdx.app.postRunnable(() -> {
                if (AppState.getRocketCounter().getEnabled()) {
                    rocket.setInfinity();
                } else {
                    int count = AppState.getRocketCounter().getValue();
                    rocket.setCount(count);
                    if (count == 0 && event.getReason() != UpdateReason.FROM_CLOUD) {
                        showRewardDialog("Rocket", false);
                    } else if(event.getReason() == UpdateReason.REWARDED_AD){
                        Gdx.app.postRunnable(() -> {
                            RewardReceivedDialog dialog;
                            if(AppServices.gameConfig.getRocketRewardCount() == event.getAmount()) {
                                dialog = new BoosterRewardDialog("Rocket", event.getAmount());
                            } else {
                                dialog = new RewardReceivedDialog("icon_rocket", event.getAmount());
                            }
                            topLayer.addActor(dialog);
                            closeDialogManager.push(dialog, false);
                            map.setMode(TileMap.MODE.ROCKET);
                        });

                    }
                }
            });
        }
    }

    /**
     * Does nothing while no premium overlay exists.
     */
    public void bounceBubble() {
        if (blockPremiumDialog != null) {
            blockPremiumDialog.activate();
        }
    }

    /**
     * True for a DRAW image with an empty history or a DAILY image whose state is just started;
     * all other cases open at the map's own zoom.
     */
    public boolean createWithZoom() {
        if (imageDescriptor.getImageType() == ADescriptor.IMAGE_TYPE.DRAW && imageDescriptor.getHistory().size == 0) {
            return true;
        }

        return imageDescriptor.getImageType() == ADescriptor.IMAGE_TYPE.DAILY && imageDescriptor.getState().isJustStarted();
    }

    /**
     * The cleanup runs once. stopped halts render(), and ui, map and picker are set to null so
     * later callbacks find them gone. VisUI is unloaded and is loaded again by the next
     * createUI().
     */
    @Override
    public void dispose() {
        super.dispose();
        if (!isDisposed) {
            isDisposed = true;
            stopped = true;
            if (ui != null) {
                ui.dispose();
            }
            ui = null;
            if (map != null)
                map.dispose();
            map = null;
            if (picker != null)
                picker.dispose();
            picker = null;

            VisUI.dispose();
        }

    }

    public VideoRewardButton getBomb() {
        return bomb;
    }

    public PremiumDialog getPremiumDialog() {
        return premiumDialog;
    }

    public VideoRewardButton getRocket() {
        return rocket;
    }

    @Override
    public void hide() {
        super.hide();
        AppServices.logger.trace("ColoringScreen:hide");
        // statistics is null once goBack() has reported it, so the session is reported only once.
        if(statistics != null && imageDescriptor != null) {
            AppServices.pictures.trackPurchase(imageDescriptor.getDescriptorName(), imageDescriptor.isFrozen(), statistics);
            Gdx.app.log("Statistics", "Report statistics on hide");
        }
        // dispose() runs before the onHide tasks, so they see an already torn-down screen.
        dispose();
        for (final Runnable run : onHide) {
            run.run();
        }
    }

    /**
     * Only positive awards animate; zero or negative amounts are ignored.
     */
    @Subscribe
    public void onCoinsCountUpdated(final CoinAward event) {
        int amountCoined = event.getAmount();
        if (amountCoined > 0) {
            showCoinBubble(amountCoined);
        }
    }

    /**
     * Keeps the buttons in step with mode changes made elsewhere: NORMAL unchecks bomb, rocket and
     * eraser, BOMB or ROCKET checks the matching button, and other modes change nothing. The null
     * checks cover image types without those buttons.
     */
    @Subscribe
    public void onMapModeChange(ModeHolder event) {
        Gdx.app.postRunnable(() -> {
            TileMap.MODE mode = event.getMode();
            if(mode == TileMap.MODE.NORMAL) {
                if(bomb != null && bomb.getButton().isChecked()) {
                    bomb.getButton().setChecked(false);
                }
                if(rocket != null && rocket.getButton().isChecked()) {
                    rocket.getButton().setChecked(false);
                }
                if(eraser != null && eraser.isChecked()) {
                    eraser.setChecked(false);
                }
            }
            if(mode == TileMap.MODE.BOMB) {
                if(bomb != null && !bomb.getButton().isChecked()) {
                    bomb.getButton().setChecked(true);
                }
            }
            if(mode == TileMap.MODE.ROCKET) {
                if(rocket != null && !rocket.getButton().isChecked()) {
                    rocket.getButton().setChecked(true);
                }
            }

        });
    }



    /**
     * Closes the dialog on top of the manager's stack and re-evaluates the premium state.
     */
    @Subscribe
    public void onPictureUnlocked(Blank event) {
        closeDialogManager.closeTop();
        premiumChanged();
    }

    /**
     * A true flag closes any visible premium dialog and drops the banner space; a false flag
     * reloads the banner height. Both rebuild the UI.
     */
    @Subscribe
    public void onPremiumChange(final ToggleFlag event) {
        Gdx.app.postRunnable(() -> {
            premiumChanged();
            if(event.getFlag()) {
                if(getPremiumDialog() != null && getPremiumDialog().isVisible()) {
                    getPremiumDialog().close();
                }
                bannerHeight = 0;
                rebuildUI();
            } else {
                setBannerHeight();
                rebuildUI();
            }
        });

    }

    /**
     * The target must be an Actor, because after being pushed to the dialog manager it is added to
     * the stage.
     */
    @Subscribe
    public void onShowDialog(final ActorHolder event) {
        Gdx.app.postRunnable(() -> {
            closeDialogManager.pushWithAdCheck(event.getTarget());
            ui.addActor((Actor) event.getTarget());
        });
    }

    /**
     * Same flow as the bomb handler, except there is no unlimited state, the reward dialog shows
     * the configured stitch reward count and the map mode is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStitchUpdated(final ReasonHolder event) {
        if (stitchButton != null) {
            Gdx.app.postRunnable(() -> {
                int count = AppState.getStitchCounter().getValue();
                stitchButton.setCount(count);
                if (count == 0 && event.getReason() != UpdateReason.FROM_CLOUD) {
                    showRewardDialog("Stitch", false);
                } else if(event.getReason() == UpdateReason.REWARDED_AD){
                    Gdx.app.postRunnable(() -> {
                        RewardReceivedDialog dialog;
                        dialog = new RewardReceivedDialog("icon_stitch", AppServices.gameConfig.getStitchRewardCount());
                        topLayer.addActor(dialog);
                        closeDialogManager.push(dialog, false);
                    });

                }
            });
        }
    }

    /**
     * For non-DRAW images, vibrates once when any changed color has no tiles left and vibration is
     * on. Then, on the render thread, it offers the find-color hint, updates the progress bar and
     * finish button, and handles a switch into or out of the finished state.
     */
    @Subscribe
    public void onTileChange(final IntSetHolder event) {

        if(imageDescriptor.getImageType() != ADescriptor.IMAGE_TYPE.DRAW) {
            IntSet.IntSetIterator iterator = event.getIds().iterator();
            while (iterator.hasNext) {
                // vibrate once a color has been completed
                if (imageDescriptor.getColorAt(iterator.next()) == 0) {
                    if(AppState.isVibrateEnabled()) {
                        try {
                            Gdx.input.vibrate(200);
                        } catch (Exception e) {
                            AppServices.logger.logException(e);
                        }
                    }
                    // One vibration per event, even if several colors finish together.
                    break;
                }
            }
        }
        Gdx.app.postRunnable(this::showFindColorHint);

        Gdx.app.postRunnable(() -> {
            updateProgress();
            // Finish stays disabled while the history has 10 or fewer entries and the image is not
            // frozen; at 11 entries it becomes enabled.
            finish.setDisabled(imageDescriptor.getHistory().size <= 10 && !imageDescriptor.isFrozen());

            if (isFinish != imageDescriptor.isFrozen()) {
                isFinish = imageDescriptor.isFrozen();
                if (isFinish) {
                    // On completion input is switched off and zoom reset to 1 before moving to the
                    // finish screen with fireworks.
                    map.setInputEnabled(false);
                    map.setZoom(1f);
                    moveToFinish(true);
                } else {
                    map.setInputEnabled(true);
                }
            }

        });
    }

    /**
     * Chooses a coin reward type only for fireworks completions when AppState is not restricted,
     * DAILY images getting the daily type. It continues only while finish is enabled: the
     * descriptor is saved on a background thread, then the map or finish screen is built and
     * switched to on the render thread.
     */
    private void moveToFinish(boolean fireWorks) {
        if(fireWorks) {
            AppGame.getInstance().getReport().write("PaintMoreThan");
        }

        CoinAddType adType = null;
        if(fireWorks && !AppState.isRestricted()) {
            if(imageDescriptor.getImageType() == ADescriptor.IMAGE_TYPE.DAILY) {
                adType = CoinAddType.DAILY_PICTURE_COLORED;
            } else {
                adType = CoinAddType.PICTURE_COLORED;
            }
        }

        // onTileChange() updates finish's disabled state before calling here, so a freshly
        // completed (frozen) image passes this check.
        if(!finish.isDisabled()) {
            final CoinAddType finalAdType = adType;
            final LoadingOverlay overlay = new LoadingOverlay();
            ui.addActor(overlay);
            new Thread(() -> {
                imageDescriptor.update();

                AppServices.pictures.logEvent("image_completed");

                // While the tracker is painting it receives the finish, and the thread returns
                // without counting the image or switching screens, leaving the loading overlay in
                // place.
                if(AppGame.getInstance().getTracker().isPainting()) {
                    AppGame.getInstance().getTracker().onColoringFinish();
                    return;
                }
                AppState.getProfile().completedImages.increment();
                AppState.getProfile().flushAll();
                Screen nextScreen;
                if(imageDescriptor.getImageType() == ADescriptor.IMAGE_TYPE.MAP) {
                    nextScreen = getMapScreen();
                    ((MapScreen)nextScreen).setFinishData(imageDescriptor, fireWorks);
                } else {
                    nextScreen = new NewFinishScreen(imageDescriptor, fireWorks);
                    ((NewFinishScreen)nextScreen).setCoinsToAdd(finalAdType);
                }
                Gdx.app.postRunnable(() -> AppGame.getInstance().switchScreen(nextScreen, false));

            }).start();
        }

    }

    /**
     * Recomputes the undo button from the counter and the map's undo stack. The reward flow and
     * reward dialog only fire when the counter value actually changed, so the NONE events posted
     * by undo stack changes just refresh the disabled state.
     */
    @Subscribe
    public void onUndoCountUpdated(final ReasonWrapper event) {
        Gdx.app.postRunnable(() -> {
            if (undo != null) {
                if (AppState.getUndoCounter().getEnabled()) {
                    undo.setInfinity();
                    // Unlimited undos still need a non-empty stack to be enabled.
                    undo.getButton().setDisabled(map.getUndoStack().size() == 0);
                } else {
                    int cnt = AppState.getUndoCounter().getValue();
                    if (cnt != undo.getCount()) {
                        undo.setCount(cnt);
                        if (cnt == 0 && event.getReason() != UpdateReason.FROM_CLOUD) {
                            showRewardDialog("Undo", false);
                        } else if(event.getReason() == UpdateReason.REWARDED_AD){
                            Gdx.app.postRunnable(() -> {
                                RewardReceivedDialog dialog;
                                dialog = new RewardReceivedDialog("icon_undo", AppServices.gameConfig.getUndoRewardCount());
                                topLayer.addActor(dialog);
                                closeDialogManager.push(dialog, false);
                            });


                        }
                    }
                    // Disabled when no undos remain or the stack is empty.
                    undo.getButton().setDisabled((cnt == 0 || map.getUndoStack().size() == 0));
                }
            }
        });
    }

    /**
     * Saves without regenerating the GIF and halts rendering until resume().
     */
    @Override
    public void pause() {
        super.pause();
        imageDescriptor.updateWithoutGif();
        stopped = true;
    }



    /**
     * Acts only when the preview is cached. For a locked image on an unrestricted profile, the
     * image is pinned if its name appears among the cloud purchases; if it is still not unlocked
     * afterwards, the map stops taking input and the blocking overlay is attached, otherwise input
     * returns and the overlay is removed.
     */
    public void premiumChanged() {

        setDirty(true);
        if (imageDescriptor.isPreviewCached()) {

            if (!AppState.isRestricted() && !imageDescriptor.isUnlocked()) {
                // The purchases list is locked while it is iterated, so code synchronizing on the
                // same list cannot change it mid-loop.
                synchronized (AppServices.storage.getCloudStore().getPurchases()) {
                    for (String name : (ArrayList<String>) AppServices.storage.getCloudStore().getPurchases()) {
                        if (name.contentEquals(imageDescriptor.getDescriptorName())) {
                            imageDescriptor.setPinned(true);
                        }
                    }
                }
            }

            if (!AppState.isRestricted() && !imageDescriptor.isUnlocked()) {
                AppServices.pictures.trackTiming(imageDescriptor.getImageType().toString(), imageDescriptor.getFileSize(), imageDescriptor.getDescriptorName());
                map.setInputEnabled(false);
                addPremiumDialog();
            } else {
                map.setInputEnabled(true);
                removePremiumDialog();
            }
        }
    }

    /**
     * Returns early while stopped or without a stage. Otherwise it clears to white, moves the map
     * back to mapYPosition, acts and draws the stage, then passes delta to each per-frame action
     * such as the AutoSaver. Each step logs its own exceptions, so one failure does not end the
     * frame.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        if (stopped)
            return;
        if (ui == null)
            return;
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // keep the map at its expected position
        try {
            if (map != null && map.getY() != mapYPosition) {
                map.setY(mapYPosition);
                Gdx.app.debug("ColoringScreen", "Fix position");
            }
        } catch (final NullPointerException exception) {
            AppServices.logger.logException(exception);
        }

        // this is the main render function
        try {
            ui.act();
            ui.draw();
        } catch (Exception e) {
            AppServices.logger.logException(e);
        }

        try {
            for (final FloatCallback floatCallback : actions) {
                floatCallback.onValue(delta);
            }
        } catch (final NullPointerException exception) {
            AppServices.logger.logException(exception);
        }
    }

    /**
     * Clearing the reference makes addPremiumDialog() build a new overlay next time.
     */
    private void removePremiumDialog() {
        if(blockPremiumDialog != null){
            blockPremiumDialog.hide();
            blockPremiumDialog = null;
        }
    }

    /**
     * Rebuilds only when the size differs from the stage, e.g. rotating from 1080x1920 to
     * 1920x1080; a repeated call with the same size does nothing. The viewport is updated first
     * because createUI() sizes everything from the stage.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        if(ui != null && !isDisposed && (width != ui.getWidth() || height != ui.getHeight())) {
            ui.getViewport().update(width, height, true);
            rebuildUI();
        }
    }

    /**
     * Ends a batch left open by an interrupted draw, since calling begin() on a batch that is
     * already drawing throws, then resumes rendering.
     */
    @Override
    public void resume() {
        super.resume();

        if (ui != null && ui.getBatch() != null && ui.getBatch().isDrawing()) {
            ui.getBatch().end();

        }

        stopped = false;
    }

    /**
     * Sets a banner height only when an ad is available or offer B is active; otherwise the
     * previous value stays. Values below 2 or above 300 are reported but kept.
     */
    private void setBannerHeight() {
        if (AppServices.ads.isAdAvailable() || AppState.isOfferBActive()) {
            AppServices.ads.refreshAd();
            bannerHeight = AppState.getProgressFraction();
            if(bannerHeight < 2 || bannerHeight > 300) {
                AppServices.pictures.trackPlace("ERROR:banner_height",  Float.toString(bannerHeight));
            }
        }

    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Builds the stage with key handling, shows a loading overlay and waits for the descriptor to
     * prepare. On success it restarts the descriptor and creates the map, gesture detector and
     * palette before createUI(); on failure it returns to the main screen.
     */
    @Override
    public void show() {
        super.show();
        AppServices.logger.trace("ColoringScreen::show()");

        stopped = true;
        AppGame.getInstance().getPrefs().putBoolean("imageOpened", true);

        // Load the banner height
        setBannerHeight();

        if(statistics == null) {
            statistics = new ImageStats();
            Gdx.app.log("Statistics", "Reinitialize stats");
        }
        camera = new OrthographicCamera();
        ui = new EventStage(new ScreenViewport(camera)) {
            @Override
            public boolean keyDown(int keyCode) {
                // Keys handled by stage actors win; every other key is consumed too, since the
                // method ends by returning true.
                if (super.keyDown(keyCode)) {
                    return true;
                } else if (!backPressed && (keyCode == Input.Keys.DEL || keyCode == Input.Keys.BACK)) {

                    // Back first closes the top dialog and leaves the screen only when none was
                    // open.
                    if (!closeDialogManager.closeTop()) {
                        goBack();
                    }

                } else if (keyCode == Input.Keys.PAGE_UP) {
                    // PAGE_UP and PAGE_DOWN zoom in 10% steps, e.g. zoom 1.0 becomes 1.1 or 0.9.
                    map.setZoom(map.getZoom()*1.1f);
                } else if (keyCode == Input.Keys.PAGE_DOWN) {
                    map.setZoom(map.getZoom()*0.9f);
                } else if (keyCode == Input.Keys.H) {
                    hidePalette();
                }
                return true;
            }
        };

        ui.addActor(topLayer);

        final LoadingOverlay overlay = new LoadingOverlay();
        overlay.setLabelText(imageDescriptor.getState().isFeatured() ? "Prepare from cloud" : "");
        ui.addActor(overlay);

        final InputMultiplexer multiplexer = new InputMultiplexer();
        // While the tracker is painting the multiplexer is not installed here, so neither the
        // stage nor the detector added later gets input through it.
        if(!AppGame.getInstance().getTracker().isPainting()) {
            multiplexer.addProcessor(ui);
            Gdx.input.setInputProcessor(multiplexer);
        }

        // The success callback calls createUI(), so it relies on the stage created above.
        imageDescriptor.runAfterPrepare(() -> {
            imageDescriptor.restart();

            map = new TileMap(imageDescriptor);
            map.setActive(imageDescriptor.getImageType() != ADescriptor.IMAGE_TYPE.DRAW);

            gestureListener = new MapGestureListener(map, statistics, null);
            final GestureDetector detector = new GestureDetector(gestureListener);
            // The tap square is a quarter of the minimum cell size, e.g. 27 px on a 1080 px stage,
            // and a 0.2 s hold counts as a long press.
            detector.setTapSquareSize(getMinCellSize() * 0.25f);
            detector.setLongPressSeconds(0.2f);
            // The detector follows the stage in the multiplexer, so UI actors get the first chance
            // at each event.
            multiplexer.addProcessor(detector);

            palette = new TileStrip(imageDescriptor, map);
            palette.setTileSize(btnSize);
            // DRAW images list palette entries in reverse order.
            palette.setReverse(imageDescriptor.getImageType() == ADescriptor.IMAGE_TYPE.DRAW);

            createUI();

            overlay.remove();
            overlay.setLabelText("");

        }, () -> {
            Gdx.app.log("ColoringScreen", "Load data failed");
            Gdx.app.postRunnable(() -> {
                Screen screen = new MainScreen(false);
                AppGame.getInstance().setScreen(screen);
            });
        }, PrepareContext.COLORING);

        // Rendering resumes right after the prepare call is made, possibly before its callback has
        // built the map; render() checks map for null before using it.
        stopped = false;
    }

    /**
     * Shows the coin bubble animation for the given amount.
     */
    protected void showCoinBubble(int coinCount) {

        // Animates from the top centre of the screen towards a point btnSize pixels from the
        // bottom-left corner.
        CoinPopup bubble = new CoinPopup(coinCount);
        bubble.setEndpoints(new Vector2(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight()), new Vector2(btnSize, btnSize));
        bubble.show(ui);

    }

    /**
     * Reuses the existing dialog; one is created with the no-argument constructor only if none
     * exists yet.
     */
    @Override
    public void showPremiumDialog() {
        if (premiumDialog == null) {
            premiumDialog = new PremiumDialog();
        }
        premiumDialog.show(ui);
        closeDialogManager.pushWithAdCheck(premiumDialog);
    }

    /**
     * Returns at once while a dialog named BUY_COINS_DIALOG is on the stage, so only one is shown.
     * With a rewarded ad ready, a click claims the matching booster immediately, while a call from
     * a counter reaching zero opens the out-of-booster dialog. Without an ad, bombs and rockets
     * can be bought for coins and other types get a no-connection message.
     */
    public void showRewardDialog(String title, boolean clicked) {

        for (Actor a : ui.getActors()) {
            if ("BUY_COINS_DIALOG".equals(a.getName())) {
                return;
            }
        }

        if(AppServices.ads.isRewardedReady()) {
            if(clicked) {
                // An unknown title claims nothing but still returns.
                switch (title) {
                    case "Undo" :

                        AppServices.ads.claimUndo();
                        break;
                    case "Bomb" :
                        AppServices.ads.claimBomb();
                        break;
                    case "Rocket" :
                        AppServices.ads.claimRocket();
                        break;
                    case "Stitch" :
                        AppServices.ads.claimStitch();
                        break;
                }
                return;

            }
            showRewardedVideo(title, "BUY_COINS_DIALOG");
        } else if(title.equals("Bomb") || title.equals("Rocket")){
                buyUsingCoins(title, "BUY_COINS_DIALOG");
        } else {
            AppServices.toast.setProfile("No internet connection");
        }

    }

    /**
     * If the dialog closes without a purchase, the map drops back to normal mode and both booster
     * buttons are unchecked.
     */
    private void showRewardedVideo(String type, String name) {
        final OutOfBoosterDialog dialog = new OutOfBoosterDialog(type);
        dialog.setName(name);
        dialog.addOnCloseListener(() -> {
            if(!dialog.isPurchased()) {
                map.setMode(TileMap.MODE.NORMAL);
                if (bomb != null)
                    bomb.getButton().setChecked(false);
                if (rocket != null)
                    rocket.getButton().setChecked(false);
            }
        });
        ui.addActor(dialog);
        closeDialogManager.push(dialog, false);
    }

    /**
     * Asks whether to claim the undo reward, the message showing the configured reward count; yes
     * claims and closes, no only closes.
     */
    private void showUndoRewardVideo() {
        final String message = Translations.get("COLORING_SCREEN_REWARD_UNDO_DIALOG_CONTENT");
        final Dialog2 d = new Dialog2(String.format(message, AppServices.gameConfig.getUndoRewardCount()));
        d.getYes().addListener(new ClickListenerAdapter() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppServices.ads.claimUndo();
                d.remove();
            }
        });
        d.getNo().addListener(new ClickListenerAdapter() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                d.remove();
            }
        });
        ui.addActor(d);
    }

    /**
     * The dialog is shown only when the helper returns one.
     */
    @Override
    public void showWelcomeBackDialog() {
        Dialog2 resumeDialog = WelcomeBackHelper.showWelcomeBackIfDue();
        if(resumeDialog != null) {
            resumeDialog.show(ui);
        }
    }

    /**
     * Queues the daily bonus dialog for unrestricted profiles when the game reports a day change,
     * and returns whether it was queued.
     */
    private boolean showBonusDialog() {

        if(!AppState.isRestricted() && AppGame.getInstance().dayChanged) {
            Gdx.app.postRunnable(() -> {

                BonusRewardDialog dialog = new BonusRewardDialog();
                // Added hidden so the dialog manager decides through showOrQueue() when it
                // appears.
                dialog.setVisible(false);
                ui.addActor(dialog);
                AppServices.pictures.logEvent("show_welcome_back");
                closeDialogManager.showOrQueue(dialog);
            });
            return true;
        }
        return false;
    }

    /**
     * Spotlights the selected palette button while nothing has been drawn, the hint limit is not
     * reached and the selected color still has tiles left; each spotlight counts towards the
     * limit.
     */
    private void showFindColorHint() {
        if(map != null && map.getDrawnCount() == 0) {
            if(AppState.getHintCount() < AppServices.gameConfig.getHintLimit()) {
                int left = imageDescriptor.getColorAt(map.getSelectedColor());
                Button selected = palette.getCheckedButton();

                if (selected != null && left > 0) {
                    // The cast requires the palette's checked button to be a StyledButton.
                    topLayer.addActor(SpotlightFactory.spotlightFor((StyledButton)selected));

                    AppState.incrementHintCount();
                }

            }
        }
    }

    /**
     * firstStart is cleared before anything is shown, so later builds skip the tutorial. The zoom
     * hint is queued only when the created actor is a ShowableOverlay.
     */
    private void showHelp() {

        if(AppGame.getInstance().firstStart) {
            AppGame.getInstance().firstStart = false;
            Actor popup = ActorFactory.createActor();
            popup.setVisible(false);
            ui.addActor(popup);

            if(popup instanceof ShowableOverlay) {
                closeDialogManager.showOrQueue((ShowableOverlay) popup);
                showZoom();
            }
            AppServices.pictures.logEvent("tutorial_showed");
        }
    }

    /**
     * Places the watch widget near the top-left, below the top bar: with barHeight 150 it is 105
     * px square at x 31.5 and y equal to the stage height minus 286.5.
     */
    private void showWatchButton(final Named named) {
        if(ui == null) {
            return;
        }
        named.withIndex(AppServices.gameConfig.getWatchTime());
        Gdx.app.postRunnable(() -> {

            WatchWidget widget = new WatchWidget() {
                @Override
                public boolean remove() {
                    return super.remove();
                }
            };

            float btnSize = barHeight * 0.7f;
            widget.setSize(btnSize, btnSize);
            widget.setPosition(0.3f * btnSize, ui.getHeight() - (barHeight + btnSize * 1.3f));

            widget.setCoins(AppServices.gameConfig.getWatchCoins());
            widget.setTime(AppServices.gameConfig.getWatchTime());
            widget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppServices.ads.showWatchAd();
                    AppServices.pictures.logEvent("ShowAdColoring");
                    // The widget removes itself after starting the ad.
                    widget.remove();
                }
            });
            // Added to main, so rebuildUI() discards it along with the table.
            main.addActor(widget);
        });

    }

    /**
     * Queues a zoom animation popup; once shown, the first zoom or tile gesture closes it.
     */
    private void showZoom() {

        ZoomAnimationActor zoom = new ZoomAnimationActor();
        ui.addActor(zoom);
        zoom.setVisible(false);

        closeDialogManager.showOrQueue(new AbstractPopup(zoom) {

            @Override
            public void show() {
                super.show();
                AbstractPopup popup = this;
                gestureListener.addZoomListener(increment -> {
                    popup.close();
                    return true;
                });
                gestureListener.addTileListener((x, y) -> {
                    popup.close();
                    return true;
                });
            }
        });
    }

    /**
     * Updates the width of the progress bar
     */
    private void updateProgress() {
        // The width grows linearly with progress across the screen width plus 55 px, starting 20
        // px off the left edge; e.g. a 1080 px screen with a progress of 0.5 gives (1080 + 55) ×
        // 0.5 = 567.5 px.
        try {
            if (progress != null) {
                progress.setWidth((Gdx.graphics.getWidth() + 55) * imageDescriptor.getProgress());
            }
        } catch (final NullPointerException exception) {
            AppServices.logger.logException(exception);
        }
    }

    /**
     * Does nothing until show() has created the palette.
     */
    public void updatePalette() {
        if (palette != null) {
            palette.refresh();
        }
    }


}
