/*
 * Shows the finish screen for a drawing or colouring descriptor: a top menu, a picker panel, the
 * artwork preview, reward or share-to-wall buttons and a colour panel, all in one Table on a
 * scene2d Stage. The constructor only updates the premium counter; show() builds the Stage, calls
 * createUI() and registers with the EventBus, and hide() disposes everything and unregisters. The
 * preview's mode decides what onShare sends: the thumb file for animation, or the saved image
 * (tinted with AppState.shadowColor when it is not white). Coins are granted through getReward()
 * or shown after a rewarded ad through onUserRewarded, both ending in the same popup bubble.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.Condition;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.actors.AnimationActor;
import com.galratec.sandbox.actors.ButtonNumber;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.CoinPopup;
import com.galratec.sandbox.actors.CoinsDialog2;
import com.galratec.sandbox.actors.ConfettiActor;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.galratec.sandbox.tools.Translations;
import com.kotcrab.vis.ui.VisUI;

import eventbus.EventBus;
import eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.ui3.PickerPanel;
import app.ui3.ShareScreen;
import app.ui3.ShareToWallButton;

import app.callbacks.BackListener;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.AppGame;

import app.events.FlagHolder;
import app.events.ToggleHolder;
import app.events.UserRewardedEvent;

import app.pages.ColoringScreen2;

import app.sdk.FileLoaderProvider;

public class NewFinishScreen extends AbstractScreen {
    public static final String TAG = NewFinishScreen.class.getSimpleName();
    /**
     * Spacing above and below each button row, fixed at 1% of the screen height when the screen is
     * constructed.
     */
    private final float pad = Gdx.graphics.getHeight() * 0.01f;

    private AnimationActor animationActor;
    private Stage ui;
    public CoinsDialog2 coinsDialog;
    private Table main;
    private ShareToWallButton addPost = null;
    /**
     * Holds whether the share-to-wall button updates an existing post; resume() reads it to keep
     * that button visible.
     */
    private boolean addPostUpdates = false;
    private boolean isDisposed = false;
    private float bannerHeight;

    private CoinPopup gotCoinsBubble;
    private CoinAddType coinsToAdd = null;
    private boolean showPremiumDialog = false;
    private final ADescriptor descriptor;
    private final boolean justFinished;

    public NewFinishScreen(ADescriptor descriptor, boolean justFinished) {
        this.descriptor = descriptor;
        this.justFinished = justFinished;
        checkPremium();
    }

    private void addRewardButton(String text, String regionName, Condition condition, int amount) {
        main.row();
        TextureRegion texture = AppGame.getCurrentSession().getAtlas().findRegion(regionName);
        final TextButton.TextButtonStyle finishStyle = new TextButton.TextButtonStyle();

        // Fitting the region into a 1000 x 1 box makes height the limit, so scale.x is width /
        // height; a 300 x 100 region gives (3, 1) and the button is three times as wide as it is
        // tall.
        Vector2 scale = Scaling.fit.apply(texture.getRegionWidth(), texture.getRegionHeight(), 1000, 1);
        float buttonHeight = Gdx.graphics.getHeight() * 0.08f;
        float buttonWidth = buttonHeight * scale.x;

        finishStyle.up = new TextureRegionDrawable(texture);
        finishStyle.disabled = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion(regionName + "_disabled"));
        finishStyle.font = AppGame.getCurrentSession().getFont();
        finishStyle.fontColor = Color.BLACK;
        finishStyle.disabledFontColor = Color.GRAY;
        final StyledButton finish = new StyledButton(text, finishStyle);

        BitmapFont font = finishStyle.font;
        // all reward buttons share the font scale of the longest label
        float fScale = TextScaleUtils.fitScaleToBox(font, buttonWidth * 0.4f, buttonHeight * 0.8f,
                Translations.get("REWARD") + " x 2");

        // The label takes 40% of the width after a 20% left inset, leaving room for the number
        // badge in the top-right corner.
        finish.getLabelCell().width(buttonWidth * 0.4f).padLeft(buttonWidth * 0.2f);
        finish.getTextLabel().setFontScale(fScale);
        ButtonNumber number = new ButtonNumber(finish, amount, ButtonNumber.TYPE.CIRCLE_TOP_RIGHT);

        main.add(number).width(buttonWidth).height(buttonHeight).padBottom(pad).padTop(pad);
        // The listener sits on the badge wrapper; the button is disabled only when the condition
        // returns true, so a false result (such as no ad ready) leaves it clickable for another
        // try.
        number.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!finish.isDisabled()) {
                    if (condition.run()) finish.setDisabled(true);
                }
            }
        });
        main.row();
    }

    private void checkPremium() {
        // Restricted users never see the premium dialog and their counter is left unchanged.
        if (AppState.isRestricted()) return;

        Preferences prefs = AppGame.getInstance().getPrefs();

        int premiumRewardCounter = prefs.getInteger("premium_count", 0);
        // With an interval of 3, successive screens store 1, 2 and 3, and the fourth sees 3 >= 3,
        // shows the dialog and stores 0.
        boolean showPremiumToTheUser = premiumRewardCounter >= AppServices.config.getPremiumDialogInterval();

        // the counter starts over once the premium dialog is due
        if (showPremiumToTheUser) {
            showPremiumDialog = true;
            premiumRewardCounter = 0;
        } else {
            premiumRewardCounter += 1;
        }

        AppGame.getInstance().getPrefs().putInteger("premium_count", premiumRewardCounter);
        AppGame.getInstance().getPrefs().flush();
    }

    private void createButtons() {
        // The panel is told whether animation is available, using the same test as the preview.
        PickerPanel panel = new PickerPanel(isGifEnabled());

        main.row();
        main.add(panel).width(Gdx.graphics.getWidth()).height(AppState.getProgressFraction()).pad(AppState.getProgressFraction() * 0.3f);
    }

    /**
     * Returns a PNG copy of the image with its transparent areas filled with the given colour,
     * used when sharing a still image.
     */
    private FileHandle createImageWithBackground(FileHandle file, Color bgr) {
        long stamp = TimeUtils.millis();

        Pixmap src = new Pixmap(file);
        Pixmap dst = new Pixmap(src.getWidth(), src.getHeight(), Pixmap.Format.RGBA8888);
        dst.setColor(bgr);
        dst.fill();
        // Each source pixel is drawn over the filled background one at a time; the time taken is
        // logged below.
        for (int x = 0; x < src.getWidth(); x++) {
            for (int y = 0; y < src.getHeight(); y++) {
                dst.drawPixel(x, y, src.getPixel(x, y));
            }
        }
        src.dispose();
        FileHandle target = ImageFileStore.defaultFile();
        PixmapIO.writePNG(ImageFileStore.defaultFile(), dst);
        dst.dispose();
        Gdx.app.debug("TimeTrack", "Create image with background in " + TimeUtils.timeSinceMillis(stamp) + "ms");

        return target;
    }

    private void createShareToWallButton() {
        addPost = new ShareToWallButton(descriptor);
        // Captured at creation so resume() knows whether this button edits an existing post.
        addPostUpdates = addPost.isUpdate(descriptor);
        float aspectRatio = addPost.getAspectRatio();
        float buttonHeight = Gdx.graphics.getHeight() * 0.07f;
        float buttonWidth = aspectRatio * buttonHeight;

        main.add(addPost).width(buttonWidth).height(buttonHeight).padBottom(pad).padTop(pad).row();
    }

    private void createTopMenu() {
        ShareScreen top = new ShareScreen(new BackListener() {
            @Override
            public void onBack() {
                goBack();
            }

            @Override
            public void onShare() {
                AppServices.analytics.logEvent("share");
                NewFinishScreen.this.onShare();
            }
        });

        // The menu height is derived from AppState.frameIndex; back and share both route to this
        // screen's methods.
        main.add(top).width(Gdx.graphics.getWidth()).height(AppState.frameIndex * 0.75f).top().row();
    }

    private void getReward() {
        // Runs on the render thread; the amount is read from config before AppState.addCoin so the
        // bubble shows what was just added.
        Gdx.app.postRunnable(() -> {
            int coins = AppServices.config.getCoinAmount(coinsToAdd);
            AppState.addCoin(coinsToAdd);
            showCoinsBubble(coins);
        });
    }

    private void goBack() {
        // The overlay covers the screen while the next screen is built, and clearing the preview's
        // mode means onShare matches neither branch afterwards.
        final LoadingOverlay overlay = new LoadingOverlay();
        ui.addActor(overlay);
        animationActor.setMode(null);

        // The next screen is built off the render thread and then posted back to it for setScreen;
        // on failure the overlay is removed so the user can try again.
        new Thread(() -> {
            try {
                AppServices.logger.log("ACTION:Back from finish");

                final Screen screen;
                // A screen reached right after finishing returns to the main screen; otherwise it
                // reopens the coloring screen for the same descriptor.
                if (justFinished) {
                    screen = new MainScreen(false);
                } else {
                    screen = new ColoringScreen(descriptor);
                }
                Gdx.app.postRunnable(() -> AppGame.getInstance().setScreen(screen));
            } catch (Exception e) {
                Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                overlay.remove();
            }
        }).start();
    }

    private boolean isGifEnabled() {
        // All three must hold: gif allowed in config, the descriptor reports paused, and its thumb
        // file exists on disk.
        return AppServices.config.isGifAllowed() && descriptor.isPaused() && descriptor.files.getThumbFile().exists();
    }

    private void showConfetti() {
        // Two actors are created: the first stays on the left, the second has its emitters moved
        // and sits at the right edge.
        generateConfettiActor();
        ConfettiActor confettiActor = generateConfettiActor();
        confettiActor.moveEmitters(90, 180);
        confettiActor.setX(Gdx.graphics.getWidth());
    }

    private boolean showShareToWall() {
        return descriptor instanceof DrawingDescriptor;
    }

    protected void createUI() {
        // The table is reused and cleared on later calls, so createUI can rebuild the layout.
        if (main == null) {
            main = new Table();
        } else {
            main.clear();
        }

        boolean hasCoinsToAddOnBack = coinsToAdd != null;
        // The extra row goes to unrestricted users, and to drawings even when restricted, where it
        // becomes the share-to-wall button.
        boolean showDoubleCoins = !AppState.isRestricted() || showShareToWall();

        main.setBounds(0, bannerHeight, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - bannerHeight);
        main.top();

        createTopMenu();
        createButtons();
        main.row();
        // Keyboard and touch input go to this stage from here on.
        Gdx.input.setInputProcessor(ui);

        boolean animationEnabled = isGifEnabled();

        float drawingSizeKoef = 0.4f;
        // Smaller preview when a reward button row may follow; the 0.3 stays even if that button
        // is dropped below.
        if (hasCoinsToAddOnBack) drawingSizeKoef = 0.3f;

        // without a reward button the coins are granted right away, or once the premium dialog is closed
        boolean rewardAfterPremium = false;
        // Clearing the flag keeps the plain reward button from being added further down.
        if (hasCoinsToAddOnBack && !AppServices.config.isRewardButtonEnabled()) {
            if (showPremiumDialog) {
                rewardAfterPremium = true;
            } else {
                getReward();
            }
            hasCoinsToAddOnBack = false;
        }

        // With no extra row, the preview gets another 10% of the height: 0.4 becomes 0.5, or 0.3
        // becomes 0.4.
        drawingSizeKoef = !showDoubleCoins ? drawingSizeKoef + 0.1f : drawingSizeKoef;

        animationActor = new AnimationActor(descriptor, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight() * drawingSizeKoef, animationEnabled);

        // The preview may shrink to half its preferred size when the rows below need the room.
        main.add(animationActor).expand().prefWidth(animationActor.getWidth()).prefHeight(animationActor.getHeight())
                .minWidth(animationActor.getWidth() / 2).minHeight(animationActor.getHeight() / 2).padBottom(pad).row();

        TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("default-font"), AppState.selectedTool / 4.0f);

        // An empty expanding cell pushes the button rows below it toward the bottom.
        main.add().expand().fill().row();

        ui.addActor(main);

        // Buttons are still added after main joins the stage; the table lays them out in the next
        // frame.
        if (hasCoinsToAddOnBack) {
            final int coins = AppServices.config.getCoinAmount(coinsToAdd);
            addRewardButton(Translations.get("REWARD"), "reward", () -> {
                getReward();
                return true;
            }, coins);
        }
        if (showDoubleCoins) {
            if (showShareToWall()) {
                createShareToWallButton();
            } else {
                int coins = AppServices.config.getCoinAmount(CoinAddType.FINISH_DOUBLE_REWARD);
                // Only starts the ad; the coins themselves arrive through onUserRewarded once the
                // ad reports a reward.
                addRewardButton(Translations.get("REWARD") + " x 2", "reward_ad", () -> {
                    if (AppServices.ads.isRewardedReady()) {
                        AppServices.ads.showRewarded();
                        return true;
                    } else {
                        return false;
                    }
                }, coins);
            }

        }

        if (justFinished) {
            showConfetti();
        }

        if (showPremiumDialog) {
            PremiumDialog dlg = new PremiumDialog();
            // When no price can be fetched the dialog is skipped and the flag cleared; the offer
            // branch below is not tried in that case.
            if (dlg.canRetrivePrice()) {
                dlg.show(ui, false);
                final boolean rewardOnClose = rewardAfterPremium;
                // A reward held back for the dialog is granted only once it closes.
                dlg.addOnCloseListener(() -> {
                    if (rewardOnClose) getReward();
                });
            } else {
                showPremiumDialog = false;
            }
        } else if (AppServices.ads.getOffer().isReady()) {
            AppServices.ads.getOffer().show(null);
        }

        // The colour panel stays hidden for half a second, then appears at the bottom of the
        // table.
        Actor colors = new ColoringScreen2();
        colors.setVisible(false);
        colors.addAction(Actions.sequence(Actions.delay(0.5f), Actions.show()));
        main.row();
        main.add(colors).width(Gdx.graphics.getWidth()).height(Gdx.graphics.getHeight() * 0.22f).bottom();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Set before the stage is disposed so render and resize stop touching it.
        isDisposed = true;
        if (ui != null) {
            ui.dispose();
        }
        if (animationActor != null) {
            animationActor.dispose();
        }
        VisUI.dispose();

        // Balances the EventBus.register made in onShow.
        EventBus.unregister(this);
    }

    public ConfettiActor generateConfettiActor() {
        ConfettiActor confettiActor = new ConfettiActor();
        confettiActor.setScale(3f);
        confettiActor.setPosition(0, Gdx.graphics.getHeight() * 0.5f);
        // Starts at the left edge, halfway up, with the offset values derived from screen height;
        // the caller may move it afterward.
        confettiActor.setOffset(Gdx.graphics.getHeight() * 0.2f, Gdx.graphics.getHeight() * 0.5f);
        ui.addActor(confettiActor);
        return confettiActor;
    }

    @Override
    public void hide() {
        super.hide();
        // The screen is disposed as soon as it is hidden, so a later show() rebuilds the stage
        // from scratch.
        dispose();
    }

    @Subscribe()
    public void onAnimationChange(ToggleHolder holder) {
        AppServices.analytics.logEvent("animation");
        if (animationActor == null) return;

        boolean isFrozen = isGifEnabled();
        // Animation mode needs both the toggle turned on and isGifEnabled() true; any other case
        // shows the still image.
        if (holder.getFlag() && isFrozen) {
            animationActor.setMode(AnimationActor.MODE.ANIMATION);
        } else {
            animationActor.setMode(AnimationActor.MODE.IMAGE);
        }
    }

    public void onShare() {
        // Always uses the first loader from the sharing service.
        FileLoaderProvider.FileLoader loader = AppServices.sharing.getLoaders()[0];
        if (animationActor.getMode() == AnimationActor.MODE.ANIMATION) {
            loader.load(descriptor.files.getThumbFile());
            AppServices.analytics.trackAd(true, descriptor.getImageType().toString(),
                    descriptor.isFrozen(), descriptor.getFileSize(), descriptor.getDescriptorName());
        } else if (animationActor.getMode() == AnimationActor.MODE.IMAGE) {
            // A descriptor with no png yet (none is written while its gif flag is on) is saved
            // first so there is something to share.
            if (descriptor.files.getExistingFile() == null) descriptor.forceSaveImage();
            // Sharing a still image with a non-white shadow colour writes a new PNG with that
            // background; with white the stored file is shared as is.
            FileHandle file = !AppState.shadowColor.equals(Color.WHITE) ?
                    createImageWithBackground(descriptor.files.getExistingFile(), AppState.shadowColor) : descriptor.files.getExistingFile();
            // Nothing is loaded when no file exists, though the share is still tracked.
            if (file != null && file.exists()) {
                loader.load(file);
            }
            AppServices.analytics.trackAd(false, descriptor.getImageType().toString(),
                    descriptor.isFrozen(), descriptor.getFileSize(), descriptor.getDescriptorName());
        }
    }

    public void onShow() {
        if (AppState.isOfferCActive()) {
            AppServices.ads.showBanner();
            // Table layout starts above the banner, using the same height value.
            bannerHeight = AppState.getProgressFraction();
        }
        long time = TimeUtils.millis();
        Gdx.app.debug("TimeTrack", "Create gif animation in " + TimeUtils.timeSinceMillis(time) + "ms");

        // keyDown always returns true, so every key is consumed; DEL or BACK act only when no
        // actor handled the key, closing a visible coins dialog first and leaving the screen
        // otherwise.
        ui = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {
                if (!super.keyDown(keyCode)) {
                    if (keyCode == Input.Keys.DEL || keyCode == Input.Keys.BACK ) {
                        if (coinsDialog != null && coinsDialog.isVisible()) {
                            coinsDialog.backPressed();
                        } else {
                            goBack();
                        }
                    }
                }
                return true;
            }
        };
        if (!VisUI.isLoaded()) {
            VisUI.load();
        }

        // Resets the share background to white, so a share without a colour change uses the stored
        // image file.
        AppState.shadowColor = Color.WHITE.cpy();
        isDisposed = false;

        createUI();

        // Registered after the UI exists, since the handlers use animationActor and the stage.
        EventBus.register(this);
    }

    @Subscribe()
    public void onStitchChange(FlagHolder event) {
        AppServices.analytics.logEvent("stitch");
        // Only a real change triggers a save and reload, so repeated events with the same flag do
        // nothing.
        if (descriptor.isGifEnabled() != event.getFlag()) {
            descriptor.setGifEnabled(event.getFlag());
            descriptor.saveImage();

            if (animationActor != null) {
                // The texture is reloaded on the render thread, as libGDX requires for GL work.
                Gdx.app.postRunnable(() -> {
                    animationActor.reloadTexture();
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRewarded(UserRewardedEvent event) {
        // Only the finish-screen double-coin reward is handled; other reward names are ignored.
        if (event.getName().equals("DoubleCoinsOnFinish")) {
            showCoinsBubble(AppServices.config.getCoinAmount(CoinAddType.FINISH_DOUBLE_REWARD));
        }
    }

    @Override
    public void render(float delta) {
        // Nothing is drawn before onShow creates the stage or after dispose.
        if (ui != null && !isDisposed) {
            Gdx.gl.glClearColor(1, 1, 1, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            ui.act();
            ui.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The viewport is updated only when the size really changes, and the camera is re-centred.
        if (ui != null && !isDisposed && (width != ui.getWidth() || height != ui.getHeight())) {
            ui.getViewport().update(width, height, true);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // A batch left mid-draw when the app paused is ended so the next draw can begin.
        if (ui != null && ui.getBatch() != null && ui.getBatch().isDrawing()) {
            ui.getBatch().end();
        }

        // Preferences are reloaded, and a new-post button is hidden once a post id exists, so it is
        // not posted twice. A button that updates an existing post stays.
        if (descriptor != null && descriptor instanceof DrawingDescriptor && addPost != null) {
            descriptor.loadPreferences();
            addPost.setVisible(addPostUpdates || ((DrawingDescriptor)descriptor).getPostId() == null
                    || ((DrawingDescriptor)descriptor).getPostId().isEmpty());
        }
    }

    public NewFinishScreen setCoinsToAdd(CoinAddType coinsToAdd) {
        // Must be called before show(), since createUI reads it when building the layout; returns
        // this for chaining.
        this.coinsToAdd = coinsToAdd;
        return this;
    }

    public void setGotCoinsBubble(CoinPopup gotCoinsBubble) {
        this.gotCoinsBubble = gotCoinsBubble;
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    protected void showCoinsBubble(int count) {
        // Inset for the bubble path, half of AppState.frameIndex, different from the row padding
        // field.
        float pad = AppState.frameIndex * 0.5f;

        // Only one bubble exists at a time; a new reward replaces the old one.
        if (gotCoinsBubble != null) gotCoinsBubble.remove();

        gotCoinsBubble = new CoinPopup(count);

        // The bubble travels from near the top-right corner to near the bottom-left.
        gotCoinsBubble.setEndpoints(new Vector2(Gdx.graphics.getWidth() - pad, Gdx.graphics.getHeight() - pad),
                new Vector2(pad, pad));

        gotCoinsBubble.show(ui);
    }
}
