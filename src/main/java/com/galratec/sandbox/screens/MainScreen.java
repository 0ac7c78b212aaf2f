/*
 * Builds and runs the app's main menu screen. It is a scene2d stage that holds a paged category
 * view, a top strip with the hamburger, filter and coin controls, an optional bottom button bar,
 * and an overlay for popups. createUI assembles the stage: onShow runs it, and resize runs it
 * again. render then acts and draws that stage while the slide gesture listener animates paging
 * between categories. Every popup is pushed onto the shared closeDialogManager, whose open and
 * close listeners turn the slider off and back on. Event-bus handlers react to coin, premium,
 * cloud-sync and data-change events, mostly by posting work to the render thread with
 * Gdx.app.postRunnable. A gallery import polls for the image on a background thread, downloads it,
 * saves its descriptor and switches to a coloring screen.
 */
package com.galratec.sandbox.screens;

import app.screens.CategoryBar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.Utils.PictureStore;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.Utils.ShakeActions;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.ActorFactory;
import com.galratec.sandbox.actors.AutoScaleTextTable;
import com.galratec.sandbox.actors.ButtonBar;
import com.galratec.sandbox.actors.CoinPopup;
import com.galratec.sandbox.actors.CoinsDialog2;
import com.galratec.sandbox.actors.CoinsDialogFactory;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.actors.DailyQuestCalendar;
import com.galratec.sandbox.actors.FilterMenu;
import com.galratec.sandbox.actors.FreeCoinsBubble;
import com.galratec.sandbox.actors.HamburgerMenu;
import com.galratec.sandbox.actors.ImportImageDialog;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.TextButton2;
import com.galratec.sandbox.download.DownloadImage;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;
import com.galratec.sandbox.tools.SlideGestureDetector;
import com.galratec.sandbox.tools.SlideGestureListener;
import com.galratec.sandbox.tools.Translations;

import eventbus.Subscribe;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.zenvadex.DescriptorCloudSaver;
import app.dialog.BonusRewardDialog;
import app.dialog.NewPicturesDialogBuilder;
import app.dialog.ReturnBonusDialog;
import app.dialog.SignInDialog;
import app.dialog.SynchronizeDialog;
import app.dialog.WelcomeBackHelper;
import app.events.ActorHolder;
import app.events.Blank;
import app.events.CoinAward;
import app.events.EventStage;
import app.events.NameHolder;
import app.events.RewardedVideoAvailabilityEvent;
import app.events.RodoAcceptEvent;
import app.events.PictureSpecialUnlockedEvent;
import app.events.StatusHolder;
import app.events.StringFlag;
import app.events.TitleHolder;
import app.events.ToggleFlag;
import app.image.SpecialImageRepository;
import app.download.OnlineImageList;
import app.picture.PremiumPicture;
import prompts.NotificationPermissionPrompt;
import prompts.SyncPrompt;
import app.sdk.DataStore;
import app.sdk.DismissableView;
import app.sdk.Named;
import app.sdk.OverlayScreen;
import app.sdk.PremiumDialogs;
import app.sdk.Reloadable;
import app.sdk.ScreenPredicate;
import app.sdk.WelcomeDialogs;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PremiumDialogs and WelcomeDialogs, so other code can ask this screen to open the
 * premium or welcome-back dialog on its current stage.
 */
public class MainScreen extends AbstractScreen implements PremiumDialogs, WelcomeDialogs {

    private static final String TAG = "MainScreen";

    /**
     * Public and replaced on each createUI run. onCloudDataSyncChange only updates it when it is
     * non-null.
     */
    public HamburgerMenu menu;
    /**
     * Read once from AppState.zoomLevel at construction. addTopToolbar sizes tab buttons from the
     * gap between it and topBar.
     */
    private final float buttonSize = AppState.zoomLevel;
    /**
     * Kept after the dialog is shown so that resize can show the same dialog again on the rebuilt
     * stage.
     */
    private ImportImageDialog importSizeDialog;
    private PremiumDialog premiumDialog;
    /**
     * Final and re-added at the end of every createUI, so coin popups shown through it stay on top
     * of the newest stage across rebuilds.
     */
    private final Group alwaysShow = new Group();
    /**
     * Stack of open popups, shared with the CategoryBar. The back key closes its top entry first,
     * and its listeners control whether swiping is allowed.
     */
    private final PopupManager closeDialogManager = new PopupManager();
    /**
     * Non-null once the quit question has been opened and not answered "No". resize uses this to
     * show it again after a rebuild.
     */
    private Dialog2 exitGameQuestionDialog;
    private DailyQuestCalendar dailyQuestDialog;
    private Image adBanner;
    private CategoryBar contener;
    /**
     * Set by dispose and cleared by onShow. The gallery polling thread and the posted runnables
     * check it before touching the stage.
     */
    private boolean isDisposed = false;
    /**
     * One-shot latch: rewardAdLoaded shows the free-coins bubble only the first time it runs.
     */
    private boolean rewardAdLoaded;
    /**
     * Static, so the value outlives a single screen instance. tryToShowRewarded sets it and resume
     * clears it.
     */
    private static boolean delayShowDoubleRewarded;
    private Image iconAdsCoins;
    private ImageButton coinsIcon;
    private TextButton2 coinsIcon2;
    private Stage ui;
    private Table main;
    private ButtonBar bottomMenu;
    private Group overlay;
    private FilterMenu filterMenu;
    private ImageButton filterIcon;
    private CoinsDialog2 coinsDialog;
    private DismissableView help;
    /**
     * Layout mode from ad settings. Modes 1 and 2 build the bottom bar and coinsIcon2 (mode 1 with
     * icon buttons, mode 2 with text buttons). Mode 0 attaches the top tab strip and uses
     * coinsIcon.
     */
    private int menuview = 1;
    /**
     * Tried in order by onShow. The first predicate that returns true stops the loop, so at most
     * one queued prompt is taken per show.
     */
    private final Array<ScreenPredicate> dialogQueue = new Array<>();
    private final boolean fromStart;
    private ScrollPane topPanel;
    /**
     * Height of the top strip in pixels, capped at 14% of the screen width. For example, on a
     * screen 1000 wide the cap is 140, so a brushSize of 160 gives 140.
     */
    private final float topBar;
    /**
     * When it is positive at the time createUI runs, coinsRewarded replays the reward popup.
     * coinsRewarded resets it to 0.
     */
    private int scheduledCoinRewardDialogWithValue;
    /**
     * Extra pixels taken off the top of the stage for every top-anchored control. It is also added
     * to the slider threshold and subtracted from the category view's height.
     */
    private final int topBarOffset;
    private FreeCoinsBubble freeCoinsBubble;
    /**
     * True only while render runs, so dispose can log when it is called in the middle of a frame.
     */
    private boolean inRendering = false;
    /**
     * Created in createUI. Click handlers and selectCategory dereference it, so they depend on
     * createUI having run.
     */
    public SlideGestureListener slider;
    /**
     * The service-config data store. Picture descriptors, the daily calendar and the online image
     * update are built from it.
     */
    private final DataStore manager;

    /**
     * Reads the layout settings once, then wires the observers and the dialog stack listeners
     * before any UI exists. The widgets themselves are built later, by createUI from onShow.
     */
    public MainScreen(boolean fromStart) {
        this.fromStart = fromStart;
        this.menuview = AppServices.adSettings.getMenuMode();
        manager = AppGame.getInstance().getServiceConfig();
        // For example, with a width of 720 the cap is 100.8, so topBar is the smaller of brushSize
        // and 100.8.
        this.topBar = Math.min(AppState.brushSize, Gdx.graphics.getWidth() * 0.14f);
        this.topBarOffset = AppState.loadCount;
        // Stops the free-coins bubble's timer when a Named event carries the bubble's id. The null
        // check matters because the bubble only exists after createUI, and only in some cases.
        eventObservable.addObserver((observable, arg) -> {
            final Named named = (Named) arg;
            if (freeCoinsBubble != null && named.getName().equals(freeCoinsBubble.getBubbleId())) {
                freeCoinsBubble.setTimerActive(false);
            }
        });
        // The slider is turned back on only when the stack is empty, so closing the upper of two
        // stacked popups keeps paging disabled.
        closeDialogManager.addCloseListener(() -> {
            if (slider != null && closeDialogManager.isEmpty()) {
                slider.setEnabled(true);
            }
        });
        closeDialogManager.addOpenListener(() -> {
            if (slider != null) {
                slider.setEnabled(false);
            }
        });
        initDialogs();
    }

    /**
     * Builds one tab button per category inside a horizontally scrolling table. It needs contener,
     * which createImages makes first. topPanel is always built because the slider takes it, but it
     * is only added to the layout in menu mode 0.
     */
    private void addTopToolbar() {
        final ButtonGroup buttonGroup = new ButtonGroup<>();
        // Min and max check counts of 1 make the tabs behave like radio buttons: exactly one stays
        // checked.
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);
        final Table topPanelTable = new Table(AppGame.getCurrentSession().getSkin());
        final TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/new_menu.atlas", TextureAtlas.class);
        int idx = 0;
        for (final Reloadable category : contener.getCategories()) {
            final String iconName;
            // Icon names by position: index 1 gets pictures, index 2 gets gallery, and every other
            // index, including 0 and 3 or more, gets social.
            if (idx == 1) {
                iconName = "tab_pictures";
            } else if (idx == 2) {
                iconName = "gallery";
            } else {
                iconName = "tab_social";
            }
            // The up drawable is the icon and the checked drawable is the same name with "_check"
            // appended. No down drawable is set.
            final Button button = new Button(new Button.ButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion(iconName)),
                    null,
                    new TextureRegionDrawable(atlas.findRegion(iconName + "_check"))
            ));
            buttonGroup.add(button);
            if (category == contener.getCurrentCategory()) {
                button.setChecked(true);
            }
            // Worked numbers: with topBar 100 and buttonSize 60, topPadding is 20 and each cell is
            // 80 square. The spacing is 15 and the top pad is 22.
            final float topPadding = (topBar - buttonSize) / 2f;
            final float cellSize = topBar - topPadding;
            topPanelTable.add(button).width(cellSize).height(cellSize).space(buttonSize / 4f).padTop(topPadding * 1.1f);
            // A copy of the loop counter, so each listener keeps its own index instead of the
            // final value of idx.
            final int tabIdx = idx;
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tab 0 does not select page 0. It shows an ad, turns autosave on, tracks the
                    // "Wall" screen and then scrolls to page 1.
                    if (tabIdx == 0) {
                        AppServices.ads.showAd();
                        AppServices.notifier.setAutoSave(true);
                        AppServices.pictureRepository.trackScreen("Wall");
                        selectCategory(1);
                    } else {
                        selectCategory(tabIdx);
                    }

                }
            });
            idx++;
        }
        topPanel = new ScrollPane(topPanelTable);
        topPanel.setName("top");
        // Horizontal scrolling stays enabled so a long tab row can be dragged. Vertical scrolling
        // is disabled.
        topPanel.setScrollingDisabled(false, true);
        if (menuview == 0) {
            main.add(topPanel).bottom().height(topBar).width(ui.getWidth()).row();
            Image img = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq_light_blue"));
            // A thin divider under the tabs: 10% of topBar tall, with its width reduced by the
            // AppState.smoothing fraction.
            main.add(img).height(topBar * 0.1f).width(ui.getWidth() * (1 - AppState.smoothing));
        }
    }

    /**
     * Closes popups from the top down. If it meets a SynchronizeDialog it rebuilds that dialog and
     * stops, leaving it and everything beneath it open.
     */
    private void closeAllDialogs() {
        while (!this.closeDialogManager.isEmpty()) {
            if (this.closeDialogManager.top() instanceof SynchronizeDialog) {
                ((SynchronizeDialog) closeDialogManager.top()).rebuild();
                break;
            } else {
                this.closeDialogManager.closeTop();
            }
        }
    }

    /**
     * Clears any scheduled reward, flies the amount toward the coin counter and, if the coins
     * dialog is open, refreshes its balance.
     */
    private void coinsRewarded(int coins) {
        this.scheduledCoinRewardDialogWithValue = 0;
        showGotCoinsBubble(coins);
        if (coinsDialog != null && this.coinsDialog.isVisible()) {
            this.coinsDialog.refreshCoins();
        }
    }

    /**
     * Adds a tappable ad-coins image in the top strip, 1.5 times topBar from the left edge. It
     * shakes after every 5 seconds of idle time, indefinitely.
     */
    private void createAdsCoin() {
        final float iconSizeRatio = 0.65f;
        final float bSizeRatio = 1f;
        final float iconY = topBar * iconSizeRatio;
        refreshCoins();
        final TextureRegion region = AppGame.getCurrentSession().getAtlas().findRegion("icon_ads coins");
        Scaling scale = Scaling.fit;

        // Scaling.fit keeps the aspect ratio inside the box (screen width by iconY). For example,
        // a 200x100 region with iconY 65 becomes 130x65.
        Vector2 dim = scale.apply(region.getRegionWidth(), region.getRegionHeight(), Gdx.graphics.getWidth(), iconY);
        iconAdsCoins = new Image(new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("icon_ads coins")));
        iconAdsCoins.setSize(dim.x, dim.y);
        iconAdsCoins.setScaling(scale);
        iconAdsCoins.setPosition(bSizeRatio * topBar + topBar * 0.5f, ui.getHeight() - iconY - topBar * 0.15f - topBarOffset);
        iconAdsCoins.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppServices.ads.showCoinsAd();
            }
        });
        // centered origin
        iconAdsCoins.setOrigin(1);
        iconAdsCoins.addAction(Actions.forever(Actions.sequence(Actions.delay(5f), ShakeActions.createShake())));
        main.addActor(iconAdsCoins);
    }

    /**
     * Adds five buttons in the fixed order home, gallery, map, my pictures, inspirations. Each
     * button looks up its page by category name, so the bar keeps working if the category order
     * changes.
     */
    private void createBottomMenu() {
        bottomMenu = new ButtonBar();
        // In mode 1 each entry is an icon-only button. Otherwise it gets a translated text label,
        // and the map entry also gets a badge.
        Button home = menuview == 1 ? bottomMenu.addIconButton("home") : bottomMenu.addTextButton("home", Translations.get("BOTTOM_HOME"));
        home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectCategory(contener.indexOfCategory("home"));
            }
        });
        Button gallery = menuview == 1 ? bottomMenu.addIconButton("gallery") : bottomMenu.addTextButton("gallery", Translations.get("BOTTOM_GALLERY"));
        gallery.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectCategory(contener.indexOfCategory("New"));
            }
        });
        Button map = menuview == 1 ? bottomMenu.addIconButton("map") : bottomMenu.addBadgedTextButton("map", Translations.get("BOTTOM_MAP"), true);
        map.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectCategory(contener.indexOfCategory("map"));
            }
        });
        Button myWork = menuview == 1 ? bottomMenu.addIconButton("my_pictures") : bottomMenu.addTextButton("my_pictures", Translations.get("BOTTOM_MY_PICTURES"));
        myWork.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectCategory(contener.indexOfCategory("Finish"));
            }
        });
        Button inspirations = menuview == 1 ? bottomMenu.addIconButton("inspirations") : bottomMenu.addTextButton("inspirations", Translations.get("BOTTOM_INSPIRATION"));
        inspirations.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Posted to the render thread. Autosave is switched off before the "User" page is
                // selected, and the ad is requested afterwards.
                Gdx.app.postRunnable(() -> {
                    AppServices.notifier.setAutoSave(false);
                    selectCategory(contener.indexOfCategory("User"));
                    AppServices.ads.showAd();
                });
            }
        });
        // The bar is one twelfth of the screen height. For example, 1920 gives a 160-pixel bar,
        // which refreshLayoutAfterAdChange then stacks above the banner.
        float fraction = menuview == 1 || menuview == 2 ? Gdx.graphics.getHeight() / 12f : 0;
        bottomMenu.setSize(Gdx.graphics.getWidth(), fraction);
        // Starts with the first button checked. createUI later checks the button that matches the
        // page contener actually selected.
        bottomMenu.checkButton(0);
        ui.addActor(bottomMenu);
    }

    private void createCoinsAdIcon() {
        final float iconSizeRatio = 0.80f;
        final float iconX = iconSizeRatio * topBar;
        final float iconY = iconSizeRatio * topBar;
        final ImageButton iconAdsCoin = new ImageButton(AppGame.getCurrentSession().getSkin(), "coins_ad_icon");
        iconAdsCoin.setSize(iconX, iconY);
        iconAdsCoin.getImage().setScaling(Scaling.fit);
        // right aligned
        iconAdsCoin.getImage().setAlign(16);
        iconAdsCoin.getImageCell().expand().right();
        iconAdsCoin.getImageCell().size(iconX, iconY);
        iconAdsCoin.setPosition(iconX + Gdx.graphics.getWidth() * 0.018f * 2, ui.getHeight() - iconY - topBar * 0.1f - topBarOffset);
        iconAdsCoin.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                ui.addActor(HamburgerMenu.createFreeCoinsDialog());
            }
        });
        main.addActor(iconAdsCoin);
    }

    /**
     * Mode 0 coin button, placed just left of the filter icon. With a width of 1080 and topBar
     * 100, iconX is 80 and the margin is 38.88, so x is 881.12 while the filter icon sits at
     * 980.56.
     */
    private void createCoinsLabel() {
        final float iconSizeRatio = 0.80f;
        final float iconX = iconSizeRatio * topBar;
        final float iconY = iconSizeRatio * topBar;
        refreshCoins();
        coinsIcon = new ImageButton(AppGame.getCurrentSession().getSkin(), "coin_icon");
        coinsIcon.setSize(iconX, iconY);
        coinsIcon.getImage().setScaling(Scaling.fit);
        // right aligned
        coinsIcon.getImage().setAlign(16);
        coinsIcon.getImageCell().expand().right();
        coinsIcon.getImageCell().size(iconX, iconY);
        coinsIcon.setPosition(ui.getWidth() - iconX * 2 - Gdx.graphics.getWidth() * 0.018f * 2, ui.getHeight() - iconY - topBar * 0.1f - topBarOffset);
        coinsIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showBuyCoinDialog();
            }
        });
        main.addActor(coinsIcon);
    }

    /**
     * Mode 1 and 2 coin counter, added as a table cell in main's top row rather than placed
     * absolutely. Its right padding depends on filterIcon, so createFilterMenu must run first.
     */
    private void createCoinsLabel2() {
        final float sizeRatio = 0.35f;
        final float height = 0.7f;
        final float xWidth = Gdx.graphics.getWidth() * sizeRatio;
        final float iconX = height * topBar;
        final float padding = xWidth * 0.05f;
        final ImageTextButton.ImageTextButtonStyle style = AppGame.getCurrentSession().getSkin().get("coin_icon", ImageTextButton.ImageTextButtonStyle.class);
        style.imageUp = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("icon_coin"));
        coinsIcon2 = new TextButton2(Integer.toString(AppServices.storage.getCloudStore().getCoins()), style);
        // The negative left pad pulls the coin image half its width past the button's left edge,
        // and the matching right pad keeps the label clear of it.
        coinsIcon2.getImageCell().size(iconX).left().padLeft(-iconX * 0.5f);
        coinsIcon2.getImageCell().padRight(iconX * 0.5f);
        coinsIcon2.getLabelCell().expandX().right().padRight(padding);
        // Scales the font so that its height fits 60% of the icon size, keeping the number inside
        // the button.
        float scale = TextScaleUtils.fitScaleToHeight(coinsIcon2.getStyle().font, iconX * 0.6f);
        coinsIcon2.getLabel().setFontScale(scale);
        coinsIcon2.validate();
        coinsIcon2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showBuyCoinDialog();
            }
        });
        // An empty expanding cell takes the free width, which pushes the coin counter to the right
        // of the row.
        main.add().expandX();
        // Right padding equals the gap from the filter icon's left edge to the screen edge, plus
        // two paddings. For example, width 1080 gives padding 18.9, and with filterIcon at 980.56
        // the pad is 137.24.
        main.add(coinsIcon2).size(coinsIcon2.getPrefWidth(), iconX).padTop(topBarOffset + padding).padRight(Gdx.graphics.getWidth() - filterIcon.getX() + padding * 2);
        // Posts the text and cell-width update so the count shown matches the balance after this
        // frame's layout.
        refreshCoins();
    }

    /**
     * Creates the filter menu and the filter icon that opens it. filterChanged runs before sizing
     * so the icon starts with the drawable that matches the user profile.
     */
    private void createFilterMenu() {
        filterMenu = new FilterMenu();
        main.addActor(filterMenu);

        final float iconSizeRatio = 0.80f;
        final float iconX = iconSizeRatio * topBar;
        final float iconY = iconSizeRatio * topBar;
        filterIcon = new ImageButton(AppGame.getCurrentSession().getUiSkin(), "filter_icon");
        filterChanged();
        filterIcon.setSize(iconX, iconY);
        filterIcon.getImage().setScaling(Scaling.fit);
        // right aligned
        filterIcon.getImage().setAlign(16);
        filterIcon.getImageCell().expand().right();
        filterIcon.getImageCell().size(iconX, iconY);
        filterIcon.setPosition(ui.getWidth() - iconX - Gdx.graphics.getWidth() * 0.018f, ui.getHeight() - iconY - topBar * 0.1f - topBarOffset);
        filterIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The menu is pushed onto the dialog stack without an ad, and paging is disabled
                // until the stack empties again.
                filterMenu.show();
                closeDialogManager.push(filterMenu, false);
                slider.setEnabled(false);
            }
        });
        main.addActor(filterIcon);
    }

    /**
     * Builds the paged category view from the stage height. It reserves topBar and topBarOffset at
     * the top and the progress fraction at the bottom. refreshLayoutAfterAdChange later recomputes
     * the position and height once the bottom bar is known.
     */
    private void createImages() {
        final float height = ui.getHeight() - topBar - AppState.getProgressFraction() - topBarOffset;
        contener = new CategoryBar(ui, closeDialogManager, height);
        contener.setPosition(0, AppState.getProgressFraction());
        contener.setHeight(height);
        contener.toFront();
        // Runs after a page change and checks the matching bottom-bar button, keeping the two
        // selections in step.
        contener.afterAction = () -> {
            if (bottomMenu != null && contener != null) {
                bottomMenu.checkButton(contener.getSelectedIndex());
            }

        };
        main.addActor(contener);
    }

    private void createMenu() {
        menu = new HamburgerMenu(this);
        final float hamburgerSize = topBar * 0.7f;
        final Button hamburger = new Button(AppGame.getCurrentSession().getUiSkin(), "menu");
        // Centres a button 70% of topBar tall within the top strip. With a stage height of 1920,
        // topBar 100 and no offset, it sits at y 1835 with size 70.
        hamburger.setBounds(topBar * 0.15f, ui.getHeight() - topBar + (topBar - hamburgerSize) / 2f - topBarOffset, hamburgerSize, hamburgerSize);

        hamburger.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menu.toFront();
                menu.show();
                closeDialogManager.push(menu, false);
                slider.setEnabled(false);
            }
        });
        hamburger.setChecked(false);
        main.addActor(hamburger);
        // The menu goes on the stage itself rather than inside main, so it can be drawn over the
        // whole table.
        ui.addActor(menu);
    }

    /**
     * This can run more than once (resize rebuilds it). The previous stage is disposed first, and
     * the coins dialog is closed and dropped so it is rebuilt on the new stage. Step order:
     * createImages before addTopToolbar (which iterates contener.getCategories()), createFilterMenu before
     * createCoinsLabel2 (which reads filterIcon.getX()), and the slider is created after contener
     * and topPanel exist.
     */
    private void createUI() {
        if (ui != null) {
            if (coinsDialog != null) {
                coinsDialog.close();
                coinsDialog = null;
            }
            ui.dispose();
        }
        // keyDown always returns true, so keys never fall through to the next processor. The
        // custom handling runs only when no actor consumed the key.
        ui = new EventStage(new ScreenViewport()) {
            private void handleKeyDown(int keycode) {
                if (!super.keyDown(keycode)) {
                    if (!isDisposed) {
                        // back or delete key
                        if (keycode == 4 || keycode == 67) {
                            // Back handling, in order: close the top popup, or press back on the
                            // coins dialog, or page one step left, or refresh the user category
                            // while it has more items, or start the exit flow.
                            if (!closeDialogManager.closeTop()) {
                                if (coinsDialog != null && coinsDialog.isVisible()) {
                                    coinsDialog.backPressed();
                                } else if (contener.getSelectedIndex() != contener.getHeaderIndex()) {
                                    // Pages left but never past the header index. For example,
                                    // selected 3 with header 1 goes to 2, and selected 2 goes to
                                    // 1.
                                    selectCategory(Math.max(contener.getSelectedIndex() - 1, contener.getHeaderIndex()));
                                } else if (contener.hasMoreItems()) {
                                    contener.refreshUserCategory();
                                } else if (ui != null) {
                                    showAdOnExit();
                                }
                            }
                            // endSave is called after any handled back or delete press, whether or
                            // not something was closed.
                            AppServices.notifier.endSave();
                        }
                    }
                }
            }

            @Override
            public boolean keyDown(int keyCode) {
                handleKeyDown(keyCode);
                return true;
            }
        };
        main = new Table();
        main.setFillParent(true);
        main.top();
        // The bottom banner image. refreshLayoutAfterAdChange sets its height to the reserved
        // strip, or to 0.
        adBanner = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq"));
        main.addActor(adBanner);
        // The bottom bar comes before createImages, so contener's afterAction and the later layout
        // refresh can find it.
        if (menuview == 1 || menuview == 2) {
            createBottomMenu();
        }
        createImages();
        addTopToolbar();
        createFilterMenu();
        createMenu();
        if (menuview == 1 || menuview == 2) {
            createCoinsLabel2();
            // Brings the bottom bar selection in line with the page contener restored, replacing
            // the initial check of button 0.
            bottomMenu.checkButton(contener.getSelectedIndex());
        } else if (menuview == 0) {
            createCoinsLabel();
        }

        // The ad-coins icon is only built when the app is not restricted and ads are available.
        if (!AppState.isRestricted()) {
            if (AppServices.adSettings.isAdsAvailable()) {
                createAdsCoin();
            }
        }
        ui.addActor(main);
        // The slider drives both contener and topPanel. Swipes only count beyond the top strip's
        // height plus its offset.
        slider = new SlideGestureListener(contener, topPanel, new Image());
        slider.slideThreshold = topBar + topBarOffset;
        // While the tracker reports painting, the input processor is left unchanged. Otherwise the
        // gesture detector comes first so it sees swipes before the stage does.
        if (!AppGame.getInstance().getTracker().isPainting()) {
            final InputMultiplexer inputMultiplexer = new InputMultiplexer();
            inputMultiplexer.addProcessor(new SlideGestureDetector(slider));
            inputMultiplexer.addProcessor(ui);
            Gdx.input.setInputProcessor(inputMultiplexer);
        }
        overlay = new Group();
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // childrenOnly lets touches pass through the empty overlay while its children, such as the
        // bubble, still receive them.
        overlay.setTouchable(Touchable.childrenOnly);
        main.addActor(overlay);
        // The free-coins bubble is shown only while the free-hint count is below the limit and ads
        // are unavailable.
        if (AppState.freeHintCount < AppServices.adSettings.getFreeCoinLimit()) {
            if (!AppServices.adSettings.isAdsAvailable()) {
                this.freeCoinsBubble = new FreeCoinsBubble();
                overlay.addActor(freeCoinsBubble);
                this.getWatcher().addObserver((observable, arg) -> {
                    final Named named = (Named) arg;
                    if (freeCoinsBubble != null && named.getName().equals(freeCoinsBubble.getBubbleId())) {
                        freeCoinsBubble.setTimerActive(false);
                    }
                });
            }
        }
        // Replays a coin reward that is still scheduled, now that the coin counter exists to
        // animate toward.
        if (scheduledCoinRewardDialogWithValue > 0) {
            coinsRewarded(scheduledCoinRewardDialogWithValue);
        }
        // Applies the restricted or unrestricted visibility rules to the widgets that were just
        // created.
        premiumChanged();
        if (bottomMenu != null) {
            bottomMenu.toFront();
        }

        refreshLayoutAfterAdChange();
        // The tutorial flag is consumed once: the daily calendar opens and the flag is cleared, so
        // the next rebuild skips it.
        if (AppState.tutorialShown) {
            showDailyDialog(false);
            AppState.tutorialShown = false;
        }
        // Added last so coin popups in this group draw above every other actor on the new stage.
        ui.addActor(alwaysShow);
        if (AppGame.getInstance().getTracker().isPainting()) {
            AppGame.getInstance().getTracker().onMainScreenLoad();
        }
    }

    private NinePatchDrawable getNinePatch(String path) {
        return new NinePatchDrawable(new NinePatch(AppGame.getCurrentSession().getSkin().getRegion(path), 10, 10, 42, 42));
    }

    private boolean isShowExitDialogVisible() {
        return exitGameQuestionDialog != null && exitGameQuestionDialog.getStage() != null;
    }

    /**
     * Removes the starter-pack and first-promotion actors from the overlay by name. When either
     * one is absent, findActor returns null and it is skipped.
     */
    private void removeDialogIfExists() {
        Actor dialog = this.overlay.findActor("StarterPackDialog");
        if (dialog != null) {
            dialog.remove();
        }
        dialog = this.overlay.findActor("FirstTimePromotionButton");
        if (dialog != null) {
            dialog.remove();
        }
    }

    /**
     * Posted to the render thread. When exit ads are enabled, the incremented counter decides:
     * with a frequency of 3, counts 3, 6 and 9 show an ad before the quit question, and other
     * counts show the question directly.
     */
    private void showAdOnExit() {
        Gdx.app.postRunnable(() -> {
            if (AppServices.adSettings.isExitAdEnabled()) {
                final int frequency = AppServices.adSettings.getExitAdFrequency();
                final int freq = AppState.incrementExitAdCount();
                if ((freq % frequency) == 0) {
                    final Runnable runnable = () -> showExitDialog();
                    AppServices.ads.showAdThen(runnable);
                } else {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }
        });
    }

    /**
     * Builds the quit question once and reuses it. "No" removes it and clears the field, and "Yes"
     * exits the app. Each call pushes it onto the dialog stack, and when it is not on a stage it
     * is shown again.
     */
    private void showExitDialog() {
        if (exitGameQuestionDialog == null) {
            exitGameQuestionDialog = new Dialog2(Translations.get("MAIN_SCREEN_DIALOG_QUIT_CONTENT"), true, true) {
                @Override
                public boolean remove() {
                    return super.remove();
                }
            };
            exitGameQuestionDialog.getNo().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    exitGameQuestionDialog.remove();
                    exitGameQuestionDialog = null;
                    // Stops the event so no other listener reacts to the same click.
                    event.stop();
                }
            });

            exitGameQuestionDialog.getYes().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.app.exit();
                }
            });
            exitGameQuestionDialog.show(ui);
        } else {
            if (exitGameQuestionDialog.getStage() == null) {
                exitGameQuestionDialog.show(ui);
            }
        }
        closeDialogManager.push(exitGameQuestionDialog, false);
    }

    /**
     * Shows the new-pictures summary only when dialogs may open, premium is enabled and the stats
     * have counts.
     */
    private void showNewImagesDialog() {
        if (canOpenDialog()) {
            if (AppState.premiumEnabled) {
                if (PictureStore.stats.hasCounts()) {
                    final Dialog2 dialog = new NewPicturesDialogBuilder(PictureStore.stats).createDialog();
                    dialog.show(ui);
                    closeDialogManager.push(dialog, false);
                }
            }
        }
    }

    private void showSizeDialog(ImportImageDialog dialog) {
        closeDialogManager.push(dialog, false);
        ui.addActor(dialog);
    }

    /**
     * Returns true when a rewarded ad is ready or when the flag was already set, then sets the
     * flag. For example, when no ad is ready the first call returns false and later calls return
     * true until resume clears the flag.
     */
    private boolean tryToShowRewarded() {
        final boolean result = AppServices.ads.isRewardedReady() || delayShowDoubleRewarded;
        delayShowDoubleRewarded = true;
        return result;
    }

    /**
     * Polls on a background thread for up to 10 tries, 500 ms apart, and stops early on dispose or
     * interrupt. If the image never became available, the overlay is removed on the render thread.
     * Otherwise the download is queued with a success runnable and a failure task.
     */
    private void waitForGalleryImage(String imageUrl, final FileHandle imagePath, LoadingOverlay progressImage) {
        new Thread(() -> {
            boolean ready = false;
            for (int i = 0; i < GALLERY_IMAGE_AVAILABILITY_MAX_RETRIES && !isDisposed; i++) {
                if (DownloadImage.checkAvailable(imageUrl, true)) {
                    ready = true;
                    break;
                }
                try {
                    Thread.sleep(GALLERY_IMAGE_AVAILABILITY_RETRY_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (!isDisposed) {
                if (!ready) {
                    Gdx.app.postRunnable(() -> {
                        if (!isDisposed) {
                            progressImage.remove();
                            AppServices.notifier.setProfile("Download image failed!");
                        }
                    });
                } else {
                    // Failure path for the queued download: removes the overlay and shows the
                    // download-failed message.
                    final MessageTask task = new MessageTask() {
                        @Override
                        public void run() {
                            progressImage.remove();
                            AppServices.notifier.setProfile("Download image failed!");
                        }
                    };
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds and saves a user-type pixel descriptor for the downloaded
                                // file, and saves it to the cloud when the cloud is enabled for
                                // its state.
                                PixelDescriptor descriptor = new PixelDescriptor(manager, imagePath);
                                descriptor.setImageType(ADescriptor.IMAGE_TYPE.USER);
                                descriptor.savePreferences();
                                DescriptorCloudSaver saver = new DescriptorCloudSaver();
                                if (saver.isCloudEnabled(descriptor.getState())) {
                                    saver.saveItem(descriptor.getState(), null);
                                }
                                // Stage changes go back to the render thread. They record the
                                // image as last colored, clear and lock the current category, then
                                // open the coloring screen.
                                Gdx.app.postRunnable(() -> {
                                    if (!isDisposed) {
                                        AppState.setLastColored(descriptor.getImageKey());
                                        contener.getCurrentCategory().clear();
                                        contener.getCurrentCategory().setLocked(true);
                                        final ColoringScreen screen = new ColoringScreen(descriptor);
                                        AppGame.getInstance().setScreen(screen);
                                        progressImage.remove();
                                    }
                                });
                            } catch (Exception e) {
                                // On any error the stack trace is logged and the loading overlay
                                // is removed on the render thread.
                                Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                                Gdx.app.postRunnable(() -> progressImage.remove());
                            }
                        }
                    };
                    DownloadImage.enqueue(imageUrl, imagePath, runnable, task);
                }
            }
        }).start();
    }

    /**
     * Requires an empty dialog stack, debug logging off and the app not restricted.
     */
    public boolean canOpenDialog() {
        return canOpenDialogForPremium() && !AppState.isRestricted();
    }

    /**
     * The same as canOpenDialog but without the restriction check, so the premium dialog and
     * queued prompts can still appear when the app is restricted.
     */
    public boolean canOpenDialogForPremium() {
        return !AppState.debugLogging && closeDialogManager.isEmpty();
    }

    /**
     * A null handle is ignored. Otherwise the dialog is kept in a field so that resize can show it
     * again.
     */
    public void chooseImageSize(FileHandle fileHandle) {
        if (fileHandle != null) {
            importSizeDialog = new ImportImageDialog(fileHandle);
            showSizeDialog(importSizeDialog);
        }
    }

    /**
     * Puts an auto-scaled reward button into the dialog's middle cell and grows the content to fit
     * it. With an OK button 90 tall, padY is 30, the button is up to 180 tall, and the content
     * grows by 240.
     */
    public AutoScaleTextTable createAdRewardButton(Dialog2 exitAdConfirm, int coins) {
        final float padY = exitAdConfirm.getOk().getHeight() / 3;
        final float buttonMaxHeight = exitAdConfirm.getOk().getHeight() * 2;
        final AutoScaleTextTable returnToAppAdReward = new AutoScaleTextTable(
                exitAdConfirm.getOk().getWidth(),
                buttonMaxHeight,
                0.9f,
                0.66f,
                String.format(Translations.get("RETURN_TO_APP_AD_REWARD"), coins),
                AppGame.getCurrentSession().getSkin(),
                "ad_reward");
        exitAdConfirm.getMiddle().setActor(returnToAppAdReward).pad(padY);
        exitAdConfirm.getMiddle().height(buttonMaxHeight);
        exitAdConfirm.getContent().setHeight(exitAdConfirm.getContent().getHeight() + buttonMaxHeight + padY * 2);
        return returnToAppAdReward;
    }

    /**
     * Marks the screen disposed so pending runnables and the polling thread stop touching it, then
     * disposes the stage and contener.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (inRendering) {
            AppServices.logger.log("Main screen disposed while rendering");
        }
        isDisposed = true;
        if (ui != null) {
            ui.dispose();
            ui = null;
            if (contener != null) {
                contener.dispose();
            }
        }
    }

    /**
     * Shows the active filter drawable when any filter in the user profile is disabled.
     */
    public void filterChanged() {
        if (!AppState.getUserProfile().allEnabled()) {
            this.filterIcon.getStyle().imageUp = AppGame.getCurrentSession().getUiSkin().getDrawable("filter_active");
        } else {
            this.filterIcon.getStyle().imageUp = AppGame.getCurrentSession().getUiSkin().getDrawable("filter");
        }
    }

    public PopupManager getCloseDialogManager() {
        return closeDialogManager;
    }

    public CategoryBar getContener() {
        return contener;
    }

    public PremiumDialog getPremiumDialog() {
        return premiumDialog;
    }

    public Stage getUi() {
        return ui;
    }

    /**
     * Hiding disposes the whole stage. The next show builds it again through onShow and createUI.
     */
    @Override
    public void hide() {
        super.hide();
        dispose();
    }

    /**
     * Fills the queue of dialogs that are offered one after another
     * when the screen is shown; subclasses may supply more.
     */
    protected void initDialogs() {
        // The sync prompt comes before the notification permission prompt, and onShow takes at
        // most one of them per show.
        dialogQueue.add(new SyncPrompt(AppGame.getInstance().getPrefs()));
        dialogQueue.add(new NotificationPermissionPrompt());
    }

    /**
     * The banner strip may have changed height, so the bottom stack and contener are laid out
     * again.
     */
    @Subscribe
    public void onBannerVisibilityChange(StringFlag value) {
        refreshLayoutAfterAdChange();
    }

    /**
     * Scrolls to the page whose category name matches the event. It needs the slider that createUI
     * created.
     */
    @Subscribe
    public void onChangePanelRequest(NameHolder value) {
        slider.scrollToPage(contener.indexOfCategory(value.getName()));
    }

    @Subscribe
    public void onCloudDataSyncChange(StatusHolder action) {
        // Posted from the cloud saver's thread: the menu's labels are laid out on the render thread.
        if (menu != null) {
            Gdx.app.postRunnable(() -> menu.updateSignInStatus(action.getStatus()));
        }
    }

    /**
     * Social rewards are ignored. For others, each award also counts toward the free-hint limit:
     * with a limit of 3 and a count of 2, the increment reaches 3 and the bubble is removed for
     * good.
     */
    @Subscribe
    public void onCoinsCountUpdated(CoinAward action) {
        if (!action.getType().isSocialReward()) {
            coinsRewarded(action.getAmount());
            refreshCoins();
            if (freeCoinsBubble != null) {
                if (++AppState.freeHintCount < AppServices.adSettings.getFreeCoinLimit()) {
                    freeCoinsBubble.setTimerActive(true);
                } else {
                    freeCoinsBubble.remove();
                    freeCoinsBubble = null;
                }
            }
        }
    }

    /**
     * Remembers the current category name as last colored, which lets render scroll back to it. It
     * then posts the dirty marking before the new-images dialog, so the two run in that order.
     */
    @Subscribe
    public void onDescriptorDataChange(TitleHolder value) {
        Gdx.app.log("#LAYOUT", "Fire data change: " + value.getTitle());
        if (contener != null) {
            final String name = contener.getCurrentCategoryName();
            if (!name.isEmpty()) {
                AppState.setLastColored(name);
            }
        }
        Gdx.app.postRunnable(this::pushNewData);
        Gdx.app.postRunnable(this::showNewImagesDialog);
    }

    /**
     * Advances the current special picture by one step, persists progress and reloads the panels.
     * When the picture is complete it also saves the entry, adds its parsed special index to the
     * wallet and opens it.
     */
    @Subscribe
    public void onPictureSpecialUnlocked(PictureSpecialUnlockedEvent unlockAction) {
        final PremiumPicture picture = AppState.screen;
        if (picture != null) {
            picture.setCurrent(picture.getCurrent() + 1);
            AppGame.getInstance().getServiceConfig().getStats().persistCurrentImages();
            Gdx.app.postRunnable(this::reloadPanels);
            if (picture.isComplete()) {
                AppGame.getInstance().getServiceConfig().saveEntry(picture);
                AppServices.storage.getCloudStore().getWallet().add(SpecialImageRepository.parseSpecialIndex(picture.getName()));
                this.openPicture(picture);
                AppServices.pictureRepository.onEntryRecorded();
            }
        }
    }

    /**
     * When the flag is on, the starter offers and open dialogs are removed first. The panels are
     * reloaded in either case.
     */
    @Subscribe
    public void onPremiumChange(ToggleFlag value) {
        if (value.getFlag()) {
            removeDialogIfExists();
            closeAllDialogs();
            premiumChanged();
        }
        Gdx.app.postRunnable(this::reloadPanels);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoAvailabilityChanged(RewardedVideoAvailabilityEvent value) {
        throw null;
    }

    /**
     * Opens the bonus dialog only when tryToShowRewarded allows it, which also sets the shared
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRodoAccept(RodoAcceptEvent action) {
        if (tryToShowRewarded()) {
            showBonusDialog();
        }
    }

    /**
     * Builds the UI, then offers at most a series of startup dialogs, each gated on an empty
     * dialog stack. reward is read before tryToShowRewarded changes any state.
     */
    public void onShow() {
        isDisposed = false;
        createUI();
        main.validate();
        showNewImagesDialog();
        final boolean reward = AppServices.ads.isRewardedReady();
        if (canOpenDialog()) {
            // Called once and its result reused, because each call sets delayShowDoubleRewarded
            // and would change later answers.
            final boolean rewardedAvailable = tryToShowRewarded();
            if (rewardedAvailable && AppGame.getInstance().secondBonusReady) {
                ReturnBonusDialog dialog = new ReturnBonusDialog();
                ui.addActor(dialog);
                dialog.toFront();
                closeDialogManager.push(dialog, false);
            }
            // canOpenDialog is checked again after the return-bonus push, and it requires an empty
            // dialog stack.
            if (canOpenDialog() && rewardedAvailable) {
                showBonusDialog();
            }
        }
        if (canOpenDialogForPremium()) {
            for (ScreenPredicate predicate : dialogQueue) {
                if (predicate.test(this)) {
                    break;
                }
            }
        }
        if (canOpenDialog() && SignInDialog.shouldShow()) {
            new SignInDialog().show(this.getUi());
        }
        // The online image list is refreshed only when the screen was not opened at app start.
        if (!fromStart) {
            OnlineImageList.updateOnlineImages(manager.getRepository());
        }
        // Shows the free-coins bubble through rewardAdLoaded only when the screen was opened at
        // start and a rewarded ad was already ready.
        if (reward && fromStart) {
            rewardAdLoaded();
        }
    }

    /**
     * Posted to the render thread, where the target is pushed with the ad check and then added to
     * the stage.
     */
    @Subscribe
    public void onShowDialog(ActorHolder value) {
        Gdx.app.postRunnable(() -> {
            closeDialogManager.pushWithAdCheck(value.getTarget());
            ui.addActor((Actor) value.getTarget());
        });
    }

    /**
     * Adds a loading overlay and builds the descriptor in one posted pass. The screen switch is
     * posted again, so it runs in a later pass, after the overlay has been added. On failure the
     * overlay is removed.
     */
    public void openPicture(PremiumPicture pic) {
        Gdx.app.postRunnable(() -> {
            final Actor loadingScreen = new LoadingOverlay();
            ui.addActor(loadingScreen);
            try {
                AppServices.logger.log("ACTION:Open picture");
                final ADescriptor descriptor = DescriptorFactory.create(manager, pic);
                final ColoringScreen screen = new ColoringScreen(descriptor);
                Gdx.app.postRunnable(() -> {
                    AppGame.getInstance().switchScreen(screen, true);
                    AppState.setLastColored(pic.getId());
                });
            } catch (Exception e) {
                Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                loadingScreen.remove();
            }
        });
    }

    /**
     * Reloads the user category only when it still reports more items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPremiumPictureAfterRewardedVideo(Blank action) {
        if (contener != null) {
            if (contener.hasMoreItems()) {
                contener.reloadUserCategory();
            }
        }
    }

    /**
     * Restricted mode closes a visible premium dialog and hides every coin control and the bubble.
     * Otherwise the coin icons and the bubble are shown.
     */
    public void premiumChanged() {
        if (AppState.isRestricted()) {
            if (this.getPremiumDialog() != null && this.getPremiumDialog().isVisible()) {
                this.getPremiumDialog().close();
            }

            if (this.coinsIcon != null) {
                this.coinsIcon.setVisible(false);
            }
            if (this.coinsIcon2 != null) {
                this.coinsIcon2.setVisible(false);
            }
            if (this.freeCoinsBubble != null) {
                this.freeCoinsBubble.setVisible(false);
            }
            if (this.iconAdsCoins != null) {
                this.iconAdsCoins.setVisible(false);
            }
        } else {
            if (this.coinsIcon != null) {
                this.coinsIcon.setVisible(true);
            }
            if (this.coinsIcon2 != null) {
                this.coinsIcon2.setVisible(true);
            }
            if (this.freeCoinsBubble != null) {
                this.freeCoinsBubble.setVisible(true);
            }
        }
    }

    /**
     * Calls onShow on every non-null category. A null contener is not guarded here.
     */
    public void prepareNewData() {
        for (Reloadable category : contener.getCategories()) {
            if (category != null) {
                category.onShow();
            }
        }
    }

    /**
     * Only marks the categories dirty. The reload itself is left to each category.
     */
    public void pushNewData() {
        if (contener != null) {
            for (Reloadable category : contener.getCategories()) {
                if (category != null) {
                    category.markDirty();
                }
            }
        }
    }

    /**
     * Posted so the change happens on the render thread. After changing the text, the cell width
     * is reset to the new preferred width, so a longer balance widens the counter.
     */
    public void refreshCoins() {
        if (AppServices.storage != null) {
            if (coinsIcon2 != null) {
                Gdx.app.postRunnable(() -> {
                    coinsIcon2.setText(Integer.toString(AppServices.storage.getCloudStore().getCoins()));
                    coinsIcon2.validate();
                    main.getCell(coinsIcon2).width(coinsIcon2.getPrefWidth());
                });
            }
        }
    }

    public void refreshCurrentPanel() {
        contener.getCurrentCategory().refresh();
    }

    /**
     * Stacks the bottom elements from y 0: banner, then bottom bar, then contener. With a strip of
     * 120 and a bar of 160, contener starts at 280 and gets a height of 1920 - 100 - 280 = 1540
     * when topBar is 100 and there is no offset.
     */
    public void refreshLayoutAfterAdChange() {
        float offset = 0;
        if (AppState.isSpecialOfferAvailable()) {
            Gdx.app.debug(TAG, "Bottom ad is visible");
            offset = AppState.getProgressFraction();
        } else {
            Gdx.app.debug(TAG, "Bottom ad is NOT visible");
        }
        if (adBanner != null) {
            adBanner.setSize(Gdx.graphics.getWidth(), offset);
        }
        if (bottomMenu != null) {
            bottomMenu.setY(offset);
            offset += bottomMenu.getHeight();
        }

        if (contener != null && ui != null) {
            final float bottomOffset = offset;
            Gdx.app.postRunnable(() -> {
                if (ui != null) {
                    contener.setY(bottomOffset);
                    contener.setHeight(ui.getHeight() - topBar - bottomOffset - topBarOffset);
                    // Every cell gets the new contener height, so each page fills the resized
                    // view.
                    for (Object e : contener.getCells()) {
                        ((Cell) e).height(contener.getHeight());
                    }
                }
            });
        }
    }

    /**
     * Clears the current category. skipAnimation becomes its locked state.
     */
    public void reloadCurrentPanel(boolean skipAnimation) {
        contener.getCurrentCategory().clear();
        contener.getCurrentCategory().setLocked(skipAnimation);
    }

    /**
     * Clears and locks every non-null category so each is rebuilt.
     */
    public void reloadPanels() {
        for (Reloadable category : contener.getCategories()) {
            if (category != null) {
                category.clear();
                category.setLocked(true);
            }
        }
    }

    /**
     * Drawing happens only while a live, undisposed stage and contener exist. Any other frame just
     * runs the parent render.
     */
    @Override
    public void render(float delta) {
        inRendering = true;
        super.render(delta);
        if (ui != null && !isDisposed && contener != null) {
            final Color color = AppGame.getCurrentSession().getClearColor();
            Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
            // clear the color buffer
            Gdx.gl.glClear(16384);
            ui.act();
            ui.draw();
            if (slider != null) {
                slider.updateAnimation(delta);
            }
            // A one-time jump: when exactly one picture has been colored, the view scrolls to the
            // last colored item and clears it, so this does not repeat on the next frame.
            if (AppState.getLastColored() != null && AppState.coloredCount == 1) {
                long t = TimeUtils.millis();
                if (contener != null) {
                    contener.scrollToItem(AppState.getLastColored());
                }
                AppState.setLastColored(null);
                Gdx.app.debug("TimeTrack", "Change panel in " + TimeUtils.timeSinceMillis(t) + "ms");
            }
        }
        inRendering = false;
    }

    /**
     * Rebuilds only on a real size change, posted and only while this is still the active screen.
     * After the rebuild the quit question is shown again in preference to the import dialog.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        if (ui != null && !isDisposed) {
            if (width != ui.getWidth() || height != ui.getHeight()) {
                Gdx.app.postRunnable(() -> {
                    if (AppGame.getInstance().getScreen() instanceof MainScreen) {
                        createUI();
                        if (exitGameQuestionDialog != null) {
                            showExitDialog();
                        } else if (importSizeDialog != null) {
                            showSizeDialog(importSizeDialog);
                        }
                    }
                });
            }
        }

    }

    public void restoreSlider() {
        slider.setEnabled(true);
    }

    /**
     * Ends a batch left open across pause, tells contener whether an ad is pending, and clears the
     * rewarded flag so the next check depends only on ad readiness.
     */
    @Override
    public void resume() {
        super.resume();
        if (ui != null) {
            if (ui.getBatch() != null) {
                if (ui.getBatch().isDrawing()) {
                    ui.getBatch().end();
                }
            }
        }
        if (contener != null) {
            contener.onVisibilityChanged(closeDialogManager.isAdPending());
        }
        delayShowDoubleRewarded = false;
    }

    public void rewardAdLoaded() {
        if (!rewardAdLoaded) {
            rewardAdLoaded = true;
            if (freeCoinsBubble != null) {
                freeCoinsBubble.show();
            }
        }
    }

    /**
     * Delegates to the slider, so it needs createUI to have run.
     */
    public void selectCategory(int index) {
        slider.scrollToPage(index);
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    /**
     * Only offered after a day change and when no dialog is open. Creating the dialog and adding
     * it to the stage are posted to the render thread.
     */
    public void showBonusDialog() {
        if (AppGame.getInstance().dayChanged && canOpenDialog()) {
            Gdx.app.postRunnable(() -> {
                BonusRewardDialog dialog = new BonusRewardDialog();
                closeDialogManager.push(dialog, false);
                ui.addActor(dialog);
            });
        }
    }

    /**
     * Builds a fresh dialog each time. Closing it re-enables paging, and it is pushed with an ad
     * flag when ads are paused.
     */
    public void showBuyCoinDialog() {
        OverlayScreen coinsDialog = new CoinsDialogFactory().create();
        coinsDialog.addOnCloseListener(() -> slider.setEnabled(true));
        coinsDialog.show(ui);
        closeDialogManager.push(coinsDialog, AppServices.ads.isPaused());
        slider.setEnabled(false);
    }

    /**
     * Reuses one CoinsDialog2 until createUI closes it and drops it. It is pushed before being
     * shown, and the opening is logged.
     */
    public void showCoinDialog() {
        if (coinsDialog == null) {
            coinsDialog = new CoinsDialog2();
        }
        closeDialogManager.push(coinsDialog, AppServices.ads.isPaused());
        coinsDialog.show(ui);
        AppServices.pictureRepository.logEvent("OPEN_BUY_COINS_DIALOG");
    }

    /**
     * Opens a new calendar only when none is on a stage, which prevents duplicates. Closing it
     * re-enables paging.
     */
    public void showDailyDialog(boolean openNext) {
        if (dailyQuestDialog == null || dailyQuestDialog.getStage() == null) {
            this.dailyQuestDialog = new DailyQuestCalendar(manager);
            dailyQuestDialog.addOnCloseListener(() -> slider.setEnabled(true));
            dailyQuestDialog.show(ui, openNext);
            closeDialogManager.pushWithAdCheck(dailyQuestDialog);
            slider.setEnabled(false);
        }
    }

    /**
     * Flies the amount toward whichever coin control this layout mode built. coinsIcon is used in
     * mode 0, otherwise coinsIcon2 with its image size as the target.
     */
    public void showGotCoinsBubble(int value) {
        Gdx.app.postRunnable(() -> {
            CoinPopup popup = new CoinPopup(value);
            if (this.coinsIcon != null) {
                popup.setEndpoints(new Vector2(coinsIcon.localToStageCoordinates(new Vector2(0, 0))), new Vector2(coinsIcon.getWidth(), coinsIcon.getHeight()));
            } else {
                popup.setEndpoints(new Vector2(coinsIcon2.localToStageCoordinates(new Vector2(0, 0))), new Vector2(coinsIcon2.getImage().getWidth(), coinsIcon2.getImage().getHeight()));
            }
            popup.showInGroup(alwaysShow);
            alwaysShow.toFront();
        });
    }

    /**
     * Adds the help actor. When it is dismissable, an ad is shown if available and it is pushed
     * with that flag. Paging is disabled in either case.
     */
    public void showHelp() {
        final Actor actor = ActorFactory.createActor();
        ui.addActor(actor);
        if (actor instanceof DismissableView) {
            final DismissableView dlg = (DismissableView) actor;
            dlg.addOnCloseListener(() -> slider.setEnabled(true));
            boolean showAd = false;
            if (AppServices.ads.isAdAvailable()) {
                AppServices.ads.showAd();
                showAd = true;
            }
            closeDialogManager.push(dlg, showAd);
        }
        slider.setEnabled(false);
        AppServices.pictureRepository.logEvent("tutorial_showed");
    }

    /**
     * Reuses one premium dialog and pushes it with the ad check after showing it.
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
     * WelcomeBackHelper returns null when nothing is due, in which case nothing is shown.
     */
    @Override
    public void showWelcomeBackDialog() {
        final Dialog2 welcomeBackDialog = WelcomeBackHelper.showWelcomeBackIfDue();
        if (welcomeBackDialog != null) {
            welcomeBackDialog.show(ui);
            closeDialogManager.push(welcomeBackDialog, false);
        }
    }

    /**
     * Ten tries at 500 ms give the gallery image up to about five seconds to become available.
     */
    private static final int GALLERY_IMAGE_AVAILABILITY_MAX_RETRIES = 10;
    private static final int GALLERY_IMAGE_AVAILABILITY_RETRY_MS = 500;

    /**
     * A null or empty url only shows the failure message. The file name uses whole seconds: millis
     * 123456789 becomes "gallery_123456", because the division happens before the concatenation.
     */
    public void startImageFromGallery(String url) {
        if (url == null || url.isEmpty()) {
            AppServices.notifier.setProfile("Download image failed!");
        } else {
            final FileHandle imagePath = ImageFileStore.prepareUserImage("gallery_" + TimeUtils.millis() / 1000);
            // When the notifier is not busy, only the connection message is set. Otherwise a
            // loading overlay is added and polling starts.
            if (!AppServices.notifier.isBusy()) {
                AppServices.notifier.setProfile("No internet connection!");
            } else {
                LoadingOverlay progressImage = new LoadingOverlay();
                ui.addActor(progressImage);
                waitForGalleryImage(url, imagePath, progressImage);
            }
        }
    }

    /**
     * Name-based variant: the category name is mapped to its page index before scrolling.
     */
    public void selectCategory(String name) {
        this.slider.scrollToPage(contener.indexOfCategory(name));
    }
}
