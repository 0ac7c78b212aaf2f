/*
 * Builds the scene2d screen shown when a drawing is opened from the finished state: a top bar, a
 * background palette, an animated or still preview with a hidden timeline, share and wall-post
 * buttons, and optional reward and confetti extras. The constructor advances preference counters
 * that decide which extra flow to run. show() calls onShow, which creates the Stage, builds the
 * layout through createUI and then may show an ad, open the purchase screen or a premium dialog,
 * falling back to the coins bubble when none of them ran. Screen changes build the next screen on
 * a worker thread or post setScreen to the render thread. hide() disposes the screen, and a later
 * show() rebuilds the stage and the layout.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.AccentBar;
import com.galratec.sandbox.actors.FitLabel;
import com.galratec.sandbox.actors.AnimationActor;
import com.galratec.sandbox.actors.AnimationCheckBox;
import com.galratec.sandbox.actors.CheckableEllipseButton;
import com.galratec.sandbox.actors.CoinPopup;
import com.galratec.sandbox.actors.CoinsDialog2;
import com.galratec.sandbox.actors.ConfettiActor;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.ShaderGroup;
import com.galratec.sandbox.actors.TimelineControl;
import com.galratec.sandbox.actors.TitleBar;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.galratec.sandbox.tools.Translations;

import eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.events.UserRewardedEvent;

import app.pages.ColoringScreen2;

import app.gif.PostDecorator;

import app.sdk.FileLoaderProvider;

import app.dialog2.AdPromptLayout;

@Deprecated
public class FinishScreen extends AbstractScreen {

    /**
     * Computed once, when the class is loaded, as 1% of the screen height (1920 px gives 19.2), so
     * Gdx.graphics must already exist at that point.
     */
    public static final float PADDING = Gdx.graphics.getHeight()*0.01f;
    public static final String TAG = FinishScreen.class.getSimpleName();
    Animation<TextureRegion> animation;
    private final boolean loading = false;

    private final ADescriptor descriptor;
    private final boolean justFinished;
    private Stage ui;
    private Table main;
    private boolean isDisposed = false;
    /* If the drawing is already posted (it has a post id), this button
   * will be used to update the post rather than adding a new one. */
    private ImageButton addPost = null;
    /**
     * Set by createBottomBar when the descriptor already has a post id; resume() then keeps
     * addPost visible even while the post id is set.
     */
    private boolean addPostUpdates = false;

    private PostDecorator gdec;

    private AnimationActor animationActor;

    private ShaderGroup palleteGroup;

    /**
     * These three flags are set by checkPremium and checkRateMe in the constructor and read once
     * in onShow to pick the extra flow.
     */
    private boolean showRateMeDialog = false;
    private boolean showPremiumDialog = false;
    private boolean showCoinDialog = false;
    /**
     * Starts true and is cleared by onUserRewarded, so the UI rebuilt after a reward no longer
     * contains the double-reward button.
     */
    private boolean showDoubleReward = true;
    private float elapsed;

    /**
     * Per instance, the same 1%-of-height value as PADDING.
     */
    private final float pad = Gdx.graphics.getHeight()*0.01f;
    /**
     * Stays zero unless an offer is active in onShow; main is placed above this strip and the
     * banner filler is drawn with this height.
     */
    private float bannerHeight;


    private PremiumDialog premiumDialog;
    private CoinPopup gotCoinsBubble;
    private ImageButton coinsIcon;
    /**
     * Public, and read by the Stage key handler so that Back closes this dialog before it leaves
     * the screen.
     */
    public CoinsDialog2 coinsDialog;

    /**
     * The counters advance only when the drawing was just finished and the app is not restricted,
     * so reopening a drawing from elsewhere never moves them.
     */
    public FinishScreen(ADescriptor descriptor, boolean justFinished){
        this.descriptor = descriptor;
        this.justFinished = justFinished;
        if (justFinished && !AppState.isRestricted()){
            checkPremium();
            checkRateMe();
        }

    }

    /**
     * Appends a row holding an ad prompt sized to 70% of the width and 25% of the height. The
     * reward amount is passed to String.format, so the translated second line needs a placeholder
     * for one integer. A click only shows the ad when one is ready and otherwise does nothing; the
     * screen reacts to a reward only through onUserRewarded.
     */
    private void addDoubleRewardButton() {
        main.row();
        int reward = AppServices.config.getCoinAmount(CoinAddType.FINISH_DOUBLE_REWARD);
        String line2 = String.format(Translations.get("BONUS_DIALOG_AD_BUTTON_LINE2"), reward);
        AdPromptLayout rewardButton = new AdPromptLayout(Translations.get("BONUS_DIALOG_AD_BUTTON_LINE1"), line2, "icon_coin", Translations.get("FINISH_REWARD_AFTER_COINS"));

        rewardButton.setSize(Gdx.graphics.getWidth()* 0.7f, Gdx.graphics.getHeight()*0.25f);
        main.add(rewardButton).width(rewardButton.getPrefWidth()).height(rewardButton.getPrefHeight()).padBottom(pad).padTop(pad);
        rewardButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (AppServices.ads.isReady()){
                    AppServices.ads.show();
                }
            }
        });
        main.row();
    }

    /**
     * Reads "premium_count" from preferences and increments it on each finish until it reaches the
     * configured interval. It then raises one of two flags and resets the count to 0. With an
     * interval of 3 the stored count goes 0→1→2→3, and on the fourth finish 3>=3 fires. An
     * interval of 0 fires on every finish. In restricted mode both flags are cleared and nothing
     * is stored.
     */
    private void checkPremium() {
        if (AppState.isRestricted()){
            showPremiumDialog = false;
            showCoinDialog = false;
            return;
        }

        int count = AppGame.getInstance().getPrefs().getInteger("premium_count", 0);
        if (count >= AppServices.config.getPremiumDialogInterval()){
            boolean showPremium = AppGame.getInstance().getPrefs().getBoolean("show_premium", true);
            if (showPremium){
                showPremiumDialog = true;
            }else {
                showCoinDialog = true;
            }
            // Flips the stored choice so that the next firing shows the other flow; the default of
            // true means the premium dialog comes first.
            AppGame.getInstance().getPrefs().putBoolean("show_premium", !showPremium);
            count = 0;
        }else{
            count++;
        }
        AppGame.getInstance().getPrefs().putInteger("premium_count", count);
        // Flushes right away, so the counter survives even if the app is killed before the screen
        // closes.
        AppGame.getInstance().getPrefs().flush();
    }

    /**
     * Uses the same counting scheme as checkPremium, but with "rateme_count". A stored value of -1
     * switches the check off and leaves the value untouched.
     */
    private void checkRateMe() {
        int count = AppGame.getInstance().getPrefs().getInteger("rateme_count", 0);
        if (count == -1){
            return;
        }
        if (count >= AppServices.config.getRateMeInterval()){
            // In onShow this flag leads to AppServices.ads.showAdThen, and only if an ad is ready
            // at that moment.
            showRateMeDialog = true;
            count = 0;
        }else{
            count++;
        }
        AppGame.getInstance().getPrefs().putInteger("rateme_count", count);
        AppGame.getInstance().getPrefs().flush();
    }

    /**
     * Builds one checkable ellipse per AppState.colorPalette entry in a horizontal, scrollable
     * row. A ButtonGroup with min and max of 1 keeps exactly one checked. The group stacks three
     * actors: an accent bar at y=0, the scroll pane on top of it and a title bar above that. The
     * group's height is the sum of the three, so with 0.075×1920=144 px tiles the pane alone is
     * 154 px.
     */
    private ShaderGroup createBackgroundPalette() {

        Table palleteTable = new Table();
        ButtonGroup grp = new ButtonGroup<>();
        grp.setMaxCheckCount(1);
        grp.setMinCheckCount(1);

        float size = Gdx.graphics.getHeight()*0.075f;

        CheckableEllipseButton selected = null;


        for (int i = 0; i < AppState.colorPalette.length; i++) {
            final Color color = AppState.colorPalette[i];
            final CheckableEllipseButton txtBtn = new CheckableEllipseButton("", AppGame.getCurrentSession().getSkin(), "tile");
            txtBtn.setColor(color);
            txtBtn.setImageRegion(AppGame.getCurrentSession().getSkin().getRegion("border"));
            // Marks the tile whose colour equals the current shadowColor. If none matches, the
            // check stays on whatever button the group itself kept checked.
            if (color.equals(AppState.shadowColor)){
                selected = txtBtn;
            }
            txtBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Brings the tile to the front so its border draws over its neighbours.
                    // setBackgroundColor does nothing here, so a click changes only the group's
                    // check state and leaves AppState.shadowColor as it is.
                    txtBtn.toFront();
                    setBackgroundColor(color);
                }
            });
            // The spacing between tiles scales with AppState.selectedTool.
            palleteTable.add(txtBtn).padRight(AppState.selectedTool * 0.2f).height(size).width(size).top();
            grp.add(txtBtn.getButton());
        }

        if (selected != null){
            selected.getButton().setChecked(true);
            selected.toFront();
        }


        ShaderGroup results = new ShaderGroup();
        Actor accent = new AccentBar();
        accent.setPosition(0, 0);
        results.addActor(accent);

        ScrollPane.ScrollPaneStyle pallete_pane_style = new ScrollPane.ScrollPaneStyle();
        pallete_pane_style.background = AppGame.getCurrentSession().getSkin().getDrawable("btn");
        ScrollPane drawingsSelectionPane = new ScrollPane(palleteTable, pallete_pane_style);
        drawingsSelectionPane.setColor(AppGame.getCurrentSession().getSkin().getColor("top_bar"));
        pallete_pane_style = drawingsSelectionPane.getStyle();

        // A scene2d actor has one parent, so adding the pane to results below moves it out of the
        // stage root. Its final parent is results.
        ui.addActor(drawingsSelectionPane);
        drawingsSelectionPane.setSize(Gdx.graphics.getWidth(), size+10);
        drawingsSelectionPane.setPosition(0, accent.getHeight());
        drawingsSelectionPane.setVisible(true);
        drawingsSelectionPane.toFront();

        results.addActor(drawingsSelectionPane);
        Actor title = new TitleBar(Translations.get("DIALOG_SHARE_BACKGROUND_BAR_TEXT"));
        // The title sits right on top of the pane, whose own y equals the accent bar's height.
        title.setPosition(0, drawingsSelectionPane.getY() + drawingsSelectionPane.getHeight());
        results.addActor(title);


        results.setSize(drawingsSelectionPane.getWidth(), drawingsSelectionPane.getHeight() + title.getHeight()+ accent.getHeight());


        return results;
    }

    /**
     * Draws the descriptor's pixmap over a pixmap filled with shadowColor. The fill is skipped
     * when shadowColor equals Color.WHITE. Pixmap blending is source-over by default, so see-through
     * drawing pixels show the fill. This is one drawPixel call per pixel on the calling thread: a
     * 1000x1000 drawing means a million calls. Both pixmaps are disposed before the file handle is
     * returned.
     */
    private FileHandle createDrawImage() {
        long st = TimeUtils.millis();
        Pixmap drawing = descriptor.createPixmap(false);
        Pixmap pm = new Pixmap(drawing.getWidth(), drawing.getHeight(), Pixmap.Format.RGBA8888);
        if (!AppState.shadowColor.equals(com.badlogic.gdx.graphics.Color.WHITE)) {
            pm.setColor(AppState.shadowColor);
            pm.fill();
        }
        for (int x = 0; x < drawing.getWidth(); x++) {
            for (int y = 0; y < drawing.getHeight(); y++) {
                pm.drawPixel(x, y, drawing.getPixel(x, y));
            }
        }
        drawing.dispose();
        FileHandle finalDrawing = ImageFileStore.defaultFile();
        PixmapIO.writePNG(ImageFileStore.defaultFile(), pm);
        pm.dispose();
        Gdx.app.debug("TimeTrack", "Create image with background in " + TimeUtils.timeSinceMillis(st)+ "ms");
        return finalDrawing;
    }

    /**
     * Works like createDrawImage but reads the drawing from a file and always fills, even with
     * white. Its only caller uses it when shadowColor is not white and a saved file exists. It
     * costs one drawPixel per pixel on the calling thread, which here is the UI thread inside a
     * click.
     */
    private FileHandle createImageWithBackground(FileHandle image, com.badlogic.gdx.graphics.Color color) {
        long st = TimeUtils.millis();
        Pixmap drawing = new Pixmap(image);
        Pixmap pm = new Pixmap(drawing.getWidth(), drawing.getHeight(), Pixmap.Format.RGBA8888);
        pm.setColor(color);
        pm.fill();
        for (int x = 0; x < drawing.getWidth(); x++) {
            for (int y = 0; y < drawing.getHeight(); y++) {
                pm.drawPixel(x, y, drawing.getPixel(x, y));
            }
        }
        drawing.dispose();
        FileHandle finalDrawing = ImageFileStore.defaultFile();
        PixmapIO.writePNG(ImageFileStore.defaultFile(), pm);
        pm.dispose();
        Gdx.app.debug("TimeTrack", "Create image with background in " + TimeUtils.timeSinceMillis(st)+ "ms");
        return finalDrawing;
    }

    /**
     * Fills one row of main: a back button, an empty cell that expands to push the rest to the
     * right, the coins icon, and the gallery button. Sizes come from AppState.frameIndex; with 100
     * the back button is 70×70, the coin 50×50 and the gallery cell 80×75.
     */
    private void createTopMenu() {
        Table top = new Table(AppGame.getCurrentSession().getSkin());
        top.setBackground(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        top.setColor(AppGame.getCurrentSession().getSkin().getColor("top_bar"));

        Actor backBtn = new Button(AppGame.getCurrentSession().getUiSkin(), "back");
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        top.add(backBtn).width(AppState.frameIndex * 0.7f).height(AppState.frameIndex * 0.7f).left().padLeft(10);
        top.add().expandX().fillX();

        coinsIcon = new ImageButton(AppGame.getCurrentSession().getSkin(), "coin_icon");
        float coinButtonWidth = AppState.frameIndex*0.5f;
        float coinButtonHeight = AppState.frameIndex*0.5f;
        coinsIcon.setSize(coinButtonWidth, coinButtonHeight);
        coinsIcon.getImage().setScaling(Scaling.fit);
        coinsIcon.getImage().setAlign(Align.center);

        // The image cell expands and aligns right, so the coin hugs the right edge of its
        // 50%-of-frameIndex square.
        coinsIcon.getImageCell().expand().right();
        coinsIcon.getImageCell().size(coinButtonWidth, coinButtonHeight);
        coinsIcon.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Creates a new dialog on each click and keeps it in the field, so the Back key
                // handler always sees the latest one.
                coinsDialog = new CoinsDialog2();
                coinsDialog.show(ui);
            }
        });
        top.add(coinsIcon).width(coinButtonWidth).height(coinButtonHeight).pad(Gdx.graphics.getWidth()*0.01f).right();
        // In restricted mode the icon is hidden but still added. showCoinsBubble still reads its
        // position.
        if (AppState.isRestricted()){
            coinsIcon.setVisible(false);
        }

        ImageButton goToGalleryButton = new ImageButton(AppGame.getCurrentSession().getUiSkin(), "go_to_gallery");
        goToGalleryButton.getImage().setScaling(Scaling.fit);
        goToGalleryButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToGallery();
            }
        });
        goToGalleryButton.getImageCell().size(AppState.frameIndex*1.0f, AppState.frameIndex*0.8f);
        top.add(goToGalleryButton).width(AppState.frameIndex*0.8f).height(AppState.frameIndex*0.75f).pad(Gdx.graphics.getWidth()*0.01f).right();


        main.add(top).width(Gdx.graphics.getWidth()).height(AppState.frameIndex*0.75f).top().row();

        setBackgroundColor(AppState.shadowColor);
    }

    /**
     * Shows the overlay and stops the animation, then builds the next screen on a worker thread.
     * Only the setScreen switch is posted to the render thread. A finished drawing goes to the
     * main screen; otherwise it returns to colouring.
     */
    private void goBack() {

        final LoadingOverlay progressBar = new LoadingOverlay();
        ui.addActor(progressBar);
        // Cleared before the thread starts so the preview stops while the next screen is being
        // built.
        animationActor.setMode(null);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    AppServices.logger.log("ACTION:Back from finish");

                    Screen n;
                    if (justFinished) {
                        n = new MainScreen(false);
                    } else {
                        n = new ColoringScreen(descriptor);
                    }

                    Gdx.app.postRunnable(()->{
                        AppGame.getInstance().setScreen(n);
                    });
                } catch (Exception e) {
                    // On failure the overlay is removed, so the screen becomes usable again
                    // instead of staying covered.
                    Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                    progressBar.remove();
                }
            }
        }).start();

    }

    /**
     * Ignored while the descriptor is saving. Otherwise it shows an overlay, runs
     * descriptor.update() on a worker thread and records the last coloured image: null after a
     * fresh finish, and the image key when the drawing is reopened. Unlike goBack, the MainScreen
     * is constructed on the render thread inside the posted runnable.
     */
    private void goToGallery() {
        if (!descriptor.isSaving()) {
            final LoadingOverlay progressBar = new LoadingOverlay();
            ui.addActor(progressBar);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    descriptor.update();

                    if (justFinished) {
                        AppState.setLastColored(null);
                    } else {
                        AppState.setLastColored(descriptor.getImageKey());
                    }

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Screen n = new MainScreen(false);
                            AppGame.getInstance().setScreen(n);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Its back action opens NewFinishScreen with justFinished false, so coming back from the
     * purchase screen never advances the preference counters again. The switch is posted rather
     * than made at once because onShow calls this method from inside show(), during the current
     * setScreen call.
     */
    private void goToPurchase(){
        final PurchaseScreen next = new PurchaseScreen();
        next.setBackAction(()->{
            AppGame.getInstance().setScreen(new NewFinishScreen(descriptor, false));
        });
        Gdx.app.postRunnable(()->{
            AppGame.getInstance().setScreen(next);
        });
    }

    /**
     * Both actors are added to the stage by generateConfettiActor. The second one is moved to the
     * right screen edge and has its emitters turned by moveEmitters.
     */
    private void showConfetti(){
        ConfettiActor left = generateConfettiActor();
        ConfettiActor right = generateConfettiActor();
        right.moveEmitters(90, 180);
        right.setX(Gdx.graphics.getWidth());
    }

    /**
     * The flag makes render and resize skip the stage from now on. Because hide() calls this, a
     * later show() has to rebuild everything, which onShow and createUI do.
     */
    @Override
    public void dispose() {
        super.dispose();
        isDisposed = true;
        ui.dispose();
        animationActor.dispose();
    }

    /**
     * Each actor is scaled ×3, starts at the left edge at mid-height, and gets offsets of 20% and
     * 50% of the screen height.
     */
    public ConfettiActor generateConfettiActor() {

        ConfettiActor ea = new ConfettiActor();
        ea.setScale(3);
        ea.setPosition(0, Gdx.graphics.getHeight()*0.5f);
        ea.setOffset(Gdx.graphics.getHeight()*0.2f, Gdx.graphics.getHeight()*0.5f);
        ui.addActor(ea);
        return ea;
    }

    @Override
    public void hide() {
        super.hide();
        dispose();
    }

    /**
     * This is really the onCreate method for this screen
     */
    public void onShow(){

        // When an offer is active an ad is preloaded and the bottom banner strip gets its height,
        // which shifts main upward in createUI.
        if (AppState.isOfferCActive()){
            AppServices.ads.load();
            bannerHeight = AppState.getProgressFraction();
        }

        long st = TimeUtils.millis();


        Gdx.app.debug("TimeTrack", "Create gif animation in "+ TimeUtils.timeSinceMillis(st)+"ms");

        // keyDown always returns true, so every key press is consumed. Back and Backspace act only
        // when no actor handled the key: they close the open coins dialog first, and only then
        // leave the screen.
        ui = new Stage(new ScreenViewport()){
            @Override
            public boolean keyDown(int keyCode) {
                if (!super.keyDown(keyCode)){
                    if (keyCode == Input.Keys.BACKSPACE || keyCode == Input.Keys.BACK){
                        if (coinsDialog != null && coinsDialog.isVisible()){
                            coinsDialog.backPressed();
                        }else {
                            goBack();
                        }
                    }
                }
                return true;
            }
        };
        // Reset before createUI because a previous hide() would have left it true, which would
        // stop render from drawing the new stage.
        isDisposed = false;

        createUI();

        // Records whether another flow has taken over. If an ad or the premium dialog runs, the
        // coins bubble appears after it ends or closes. The purchase path shows no bubble, and the
        // bubble is shown right away only when none of the three ran.
        boolean advertShown = false;
        if (showRateMeDialog && AppServices.ads.isReady()){
            AppServices.ads.showAdThen(()->{
                showCoinsBubble();
            });
            advertShown = true;
            // Both the rate-me ad and the premium dialog can run on the same show, since their
            // flags are set by separate counters.
            showRateMeDialog = false;
        }

        if (showCoinDialog){
            goToPurchase();
            advertShown = true;
        }

        if (showPremiumDialog ) {
            premiumDialog = new PremiumDialog();
            premiumDialog.show(ui, false);
            premiumDialog.addOnCloseListener(()->{
                showCoinsBubble();
            });
            advertShown = true;
        }

        if (!advertShown){
            showCoinsBubble();
        }

    }

    /**
     * The event arrives on the main thread, yet the UI work is posted to the render thread, where
     * scene2d must be touched. Only the "DoubleCoinsOnFinish" reward clears the flag, shows the
     * bubble and rebuilds the layout through createUI, which clears main and refills it without
     * the reward button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRewarded(UserRewardedEvent rewardedEvent){
        if (rewardedEvent.getName().equals("DoubleCoinsOnFinish")){
            Gdx.app.postRunnable(()->{
                showDoubleReward = false;
                showCoinsBubble();
                createUI();
            });
        }
    }

    @Override
    public void render(float delta) {

        // Clears to opaque white each frame and draws only while a live stage exists; before
        // onShow and after dispose it draws nothing.
        if (ui != null && !isDisposed) {
            Gdx.gl.glClearColor(1F, 1F, 1F, 1F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            ui.act();
            ui.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        if (ui != null && !isDisposed){
            // The viewport is updated, with the camera centred, only when the size really changed,
            // so repeated resize calls with the same size cost nothing.
            if (width != ui.getWidth() || height != ui.getHeight()){
                ui.getViewport().update(width, height, true);
            }
        }

    }

    @Override
    public void resume() {
        super.resume();

        // SpriteBatch.begin throws if the batch is still drawing, so a batch left open when the
        // app paused is ended here before the next draw.
        if (ui != null && ui.getBatch() != null && ui.getBatch().isDrawing()) {
            ui.getBatch().end();
        }
        if (descriptor != null && descriptor instanceof DrawingDescriptor){

            // Preferences are reloaded because a post id may have changed while the app was away.
            // The update button stays visible; the new-post button only while there is no post id.
            if (addPost != null) {
                descriptor.loadPreferences();
                addPost.setVisible(addPostUpdates || ((DrawingDescriptor)descriptor).getPostId() == null || ((DrawingDescriptor)descriptor).getPostId().isEmpty());
            }

        }

    }


    private void setBackgroundColor(com.badlogic.gdx.graphics.Color color) {
        // Intentionally does nothing on this screen.
    }

    /**
     * Until this is called, showCoinsBubble does nothing.
     */
    public void setGotCoinsBubble(CoinPopup gotCoinsBubble) {
        this.gotCoinsBubble = gotCoinsBubble;
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    /**
     * The bubble is aimed at the coins icon, using the icon's bottom-left corner in stage
     * coordinates and its size. This needs coinsIcon, which exists only after createUI has run
     * createTopMenu.
     */
    protected void showCoinsBubble(){
        if (gotCoinsBubble != null){
            gotCoinsBubble.setEndpoints(new Vector2(coinsIcon.localToStageCoordinates(new Vector2(0,0))), new Vector2(coinsIcon.getWidth(), coinsIcon.getHeight()));
            gotCoinsBubble.show(ui);
        }
    }




    /**
     * Builds a bar one frameIndex tall. For a 1080-wide screen with frameIndex 200: paddings=108,
     * btnsPadding=54, verticalPadding=20, so each button is 540−108−27=405 wide and 160 high. A
     * share button appears only with exactly one file loader, and a wall-post button only for a
     * DrawingDescriptor. When both appear, the outer sides get the full padding and the gap
     * between them gets half of btnsPadding from each side. A single button is centred.
     */
    public Table createBottomBar() {

        Table container = new Table();
        container.setSize(Gdx.graphics.getWidth(), AppState.frameIndex);
        boolean showShare = false;

        float paddings = container.getWidth() * 0.1f;
        float btnsPadding = container.getWidth() * 0.05f;
        float verticalPadding = container.getHeight() * 0.1f;
        float maxWidth = container.getWidth() / 2 - paddings - (btnsPadding / 2);
        float maxHeight = container.getHeight() - verticalPadding * 2;
        // Exactly one loader is needed; with zero, several, or a null provider the share button is
        // left out.
        if (AppServices.fileLoaders != null && AppServices.fileLoaders.getLoaders().length == 1) {
            final FileLoaderProvider.FileLoader shareTarget = AppServices.fileLoaders.getLoaders()[0];
            ImageButton oneLineButton1 = createOneLineButton(Translations.get("DIALOG_SHARE_BUTTON_SHARE"), container.getWidth() / 2 - paddings - (btnsPadding / 2), container.getHeight() - verticalPadding * 2);
            oneLineButton1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Animation mode shares the thumb file. Image mode forces a save if the
                    // descriptor is busy and has no file yet. The image is given the chosen
                    // background unless shadowColor equals Color.WHITE.
                    if (animationActor.getMode() == AnimationActor.MODE.ANIMATION) {
                        shareTarget.load(descriptor.files.getThumbFile());
                        AppServices.pictures.trackAd(true, descriptor.getImageType().toString(), descriptor.isFrozen(), descriptor.getFileSize(), descriptor.getDescriptorName());
                    } else if (animationActor.getMode() == AnimationActor.MODE.IMAGE) {
                        if (descriptor.isBusy() && descriptor.files.getExistingFile() == null) {
                            descriptor.forceSaveImage();
                        }
                        FileHandle existingFile;
                        // A white background or a missing saved file keeps the existing file as it
                        // is; the share then happens only if that handle exists on disk.
                        if (AppState.shadowColor.equals(com.badlogic.gdx.graphics.Color.WHITE) || descriptor.files.getExistingFile() == null) {
                            existingFile = descriptor.files.getExistingFile();
                        } else {
                            existingFile = createImageWithBackground(descriptor.files.getExistingFile(), AppState.shadowColor);
                        }

                        if (existingFile != null && existingFile.exists()) {
                            shareTarget.load(existingFile);
                        }
                        AppServices.pictures.trackAd(false, descriptor.getImageType().toString(), descriptor.isFrozen(), descriptor.getFileSize(), descriptor.getDescriptorName());
                    }
                }
            });
            showShare = true;

            if (descriptor instanceof DrawingDescriptor) {
                container.add(oneLineButton1).width(container.getWidth() / 2 - paddings - (btnsPadding / 2)).height(container.getHeight() - verticalPadding * 2).expand().padLeft(paddings).padRight(btnsPadding / 2).center();
            } else {
                container.add(oneLineButton1).width(container.getWidth() / 2 - paddings - (btnsPadding / 2)).height(container.getHeight() - verticalPadding * 2).expand().center();
            }

        }

        if (descriptor instanceof DrawingDescriptor) {
                // A non-empty post id switches the button to updating the existing post and marks
                // addPostUpdates for resume().
                if (((DrawingDescriptor) descriptor).getPostId() != null && !((DrawingDescriptor) descriptor).getPostId().isEmpty()) {
                    addPostUpdates = true;
                    addPost = createTwoLineButton(Translations.get("DIALOG_SHARE_TWO_LINE_BUTTON_UPDATE_POST_AT_PIXYFY_WALL"), maxWidth, maxHeight);
                    addPost.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // The composed image is built synchronously inside the click, so large
                            // drawings stall the UI for the duration of the per-pixel copy.
                            FileHandle drawing = createDrawImage();
                            AppServices.posting.readDescriptor(drawing, (DrawingDescriptor) descriptor);
                            AppServices.pictures.logEvent("shared_update_to_wall");
                        }
                    });
                } else {
                    addPost = createTwoLineButton(Translations.get("DIALOG_SHARE_TWO_LINE_BUTTON_POST_TO_PIXYFY_WALL"), maxWidth, maxHeight);
                    addPost.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            FileHandle drawing = createDrawImage();
                            AppServices.posting.writeDescriptor(drawing, (DrawingDescriptor)descriptor);
                            AppServices.pictures.logEvent("shared_new_to_wall");
                        }
                    });
                }
                if (showShare) {
                    container.add(addPost).width(container.getWidth() / 2 - paddings - (btnsPadding / 2)).height(container.getHeight() - verticalPadding * 2).expand().padLeft(btnsPadding / 2).padRight(paddings).center();
                } else {
                    container.add(addPost).width(container.getWidth() / 2 - paddings - (btnsPadding / 2)).height(container.getHeight() - verticalPadding * 2).expand().center();

                }
            }
        // The bar is aligned to the bottom of an expanding cell, so it sits under the filler row
        // at the foot of main.
        main.add(container).size(container.getWidth(), container.getHeight()).expandY().bottom().padBottom(PADDING);
        return container;
    }

    /**
     * validate() runs before the image size is read, so FitLabel gets laid-out dimensions
     * rather than zeros.
     */
    public ImageButton createOneLineButton(String additionalLine1, float maxWidth, float maxHeight) {

        ImageButton addPost = new ImageButton(AppGame.getCurrentSession().getSkin(), "post_to_frame");
        addPost.setSize(maxWidth, maxHeight);
        addPost.validate();

        FitLabel line1 = new FitLabel(addPost.getImage().getImageWidth(), addPost.getImage().getImageHeight(), 0.9f, 0.5f, additionalLine1, AppGame.getCurrentSession().getSkin(), "black");

        // The content table fills the button, so the label is centred over the drawable's image.
        Table addPostButtonContentTable = new Table();
        addPostButtonContentTable.setFillParent(true);
        addPost.addActor(addPostButtonContentTable);
        addPostButtonContentTable.add(line1).expand().center();
        return addPost;
    }

    /**
     * The text must contain at least one newline; with only one line, lines[1] throws
     * ArrayIndexOutOfBoundsException. Each label is bounded by 40% of the image height. The first
     * line is anchored to the bottom of its expanding row and the second to the top of its own, so
     * the two meet around the middle.
     */
    public ImageButton createTwoLineButton(String additionalLine, float maxWidth, float maxHeight) {

        String[] lines = additionalLine.split("\n");

        ImageButton addPost = new ImageButton(AppGame.getCurrentSession().getSkin(), "post_to_frame");
        addPost.setSize(maxWidth, maxHeight);
        addPost.validate();

        float maxY = 0.7f;
        FitLabel line1 = new FitLabel(addPost.getImage().getImageWidth(), addPost.getImage().getImageHeight() * 0.4f, 0.9f, maxY, lines[0], AppGame.getCurrentSession().getSkin(), "black");
        FitLabel line2 = new FitLabel(addPost.getImage().getImageWidth(), addPost.getImage().getImageHeight() * 0.4f, 0.9f, maxY, lines[1], AppGame.getCurrentSession().getSkin(), "black");

        Table addPostButtonContentTable = new Table();
        addPostButtonContentTable.setFillParent(true);
        addPost.addActor(addPostButtonContentTable);
        addPostButtonContentTable.add(line1).expandY().bottom().row();
        addPostButtonContentTable.add(line2).expandY().top().row();
        return addPost;
    }

    protected void createUI() {

        // main is reused when the UI is rebuilt after a reward. clear() drops its previous cells
        // before the rows are added again.
        if (main == null) {
            main = new Table();
        } else {
            main.clear();
        }

        // main covers the whole screen above the banner strip, and top() makes its rows stack
        // downward from the top edge.
        main.setBounds(0, bannerHeight, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()- bannerHeight);
        main.top();
        createTopMenu(); //Top menu is added to existing main reference
        // Validating here lays out the top menu before the palette and preview rows are sized.
        main.validate();


        HashMap pallete = AppState.colorCache;

        AppGame.getCurrentSession().getSkin().getDrawable("post_to_frame").getMinWidth();
        AppGame.getCurrentSession().getSkin().getDrawable("post_to_frame").getMinHeight();

        palleteGroup = createBackgroundPalette();
        main.add(palleteGroup).width(Gdx.graphics.getWidth()).height(palleteGroup.getHeight()).padBottom(PADDING).row();


        // The stage receives input only from this point, so keys pressed earlier go to the
        // previous processor.
        Gdx.input.setInputProcessor(ui);

        final boolean isAnimated;

        // Animation is offered only when GIFs are allowed by config, the descriptor is paused and
        // its thumb file exists on disk.
        if (AppServices.config.isGifAllowed() && descriptor.isPaused()) {
            isAnimated = descriptor.files.getThumbFile().exists();
        } else {
            isAnimated = false;
        }

        animationActor = new AnimationActor(descriptor, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.4f, isAnimated);
        main.add(animationActor).expandX().prefWidth(animationActor.getWidth()).prefHeight(animationActor.getHeight()).minWidth(animationActor.getWidth() / 2).minHeight(animationActor.getHeight() / 2).padBottom(pad).row();

        final TimelineControl animationController = new TimelineControl(animationActor, Gdx.graphics.getWidth() * 0.9f, Gdx.graphics.getHeight() * 0.05f);
        main.add(animationController).expandX().width(animationController.getWidth()).height(animationController.getHeight()).padBottom(pad).row();
        // The timeline is laid out but hidden; only the animation checkbox makes it visible.
        animationController.setVisible(false);


        if (!(descriptor instanceof DrawingDescriptor)) {

            // Font scaling is applied only for non-drawing descriptors, using a quarter of
            // AppState.selectedTool as the target height.
            TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("default-font"), AppState.selectedTool / 4);

            if (isAnimated) {
                final AnimationCheckBox animation = new AnimationCheckBox(Translations.get("DIALOG_SHARE_CHECKBOX_ANIMATION_TEXT"), AppGame.getCurrentSession().getSkin());
                animation.addListener(new ClickListener() {

                    // Kept per listener and starting as GOLD. It is overwritten with a copy of
                    // shadowColor each time animation is switched on, and handed to
                    // setBackgroundColor when it is switched off.
                    com.badlogic.gdx.graphics.Color previousBackgroundColor = com.badlogic.gdx.graphics.Color.GOLD;

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (animation.isChecked()) {
                            animationController.setVisible(true);
                            animationActor.setMode(AnimationActor.MODE.ANIMATION);
                            animationController.pause();
                            // While the animation is shown, the palette is shaded and stops taking
                            // touches; sharing in ANIMATION mode uses the thumb file, without a
                            // background colour.
                            palleteGroup.setShaderEnabled(true);
                            palleteGroup.setTouchable(Touchable.disabled);

                            previousBackgroundColor = AppState.shadowColor.cpy();
                        } else {
                            animationController.setVisible(false);
                            animationActor.setMode(AnimationActor.MODE.IMAGE);
                            palleteGroup.setShaderEnabled(false);
                            palleteGroup.setTouchable(Touchable.enabled);
                            setBackgroundColor(previousBackgroundColor);
                        }
                    }
                });
                animation.getImage().setScaling(Scaling.fit);
                float h = Gdx.graphics.getHeight() * 0.05f;
                // The width is the checkbox cell's width plus h for the square image plus a margin
                // scaled by AppState.selectedTool.
                float w = animation.getCell().getWidth() + h + (AppState.selectedTool * 0.1f);

                main.add(animation).width(w).height(h).center().row();
            }
        }
        // The empty cell expands to take the spare height, pushing the rows added after it toward
        // the bottom.
        main.add().expand().fill().row();

        Actor bottomBannerSpace = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        bottomBannerSpace.setColor(AppGame.getCurrentSession().getBannerColor());
        // The banner filler covers the strip under main; with bannerHeight zero it has no height.
        bottomBannerSpace.setBounds(0,0, Gdx.graphics.getWidth(), bannerHeight);
        main.row();
        ui.addActor(bottomBannerSpace);



        ui.addActor(main);

        // The reward button appears only after a fresh finish, in unrestricted mode, and until a
        // reward clears showDoubleReward.
        if (justFinished && showDoubleReward && !AppState.isRestricted()) {
            addDoubleRewardButton();
        }

        Table socials = createBottomBar();
        // Confetti is shown on every build after a fresh finish, including the rebuild that
        // follows a reward.
        if (justFinished){
            showConfetti();
        }

        // Sits in a final row at the bottom of main, at full width and 25% of the screen height.
        ColoringScreen2 coloringScreen2 = new ColoringScreen2();
        main.row();
        main.add(coloringScreen2).width(Gdx.graphics.getWidth()).height(Gdx.graphics.getHeight()*0.25f).bottom();
    }
}
