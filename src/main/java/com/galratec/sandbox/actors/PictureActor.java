/*
 * Renders one picture entry as a card, usually inside a scroll pane, built from a background,
 * frame, thumbnail, badges, a stamp and a menu button layered as children. Each act() call uses
 * the scroll position to decide whether the card is on screen. Visible cards run loadTexture,
 * which reads the downloaded file into a Texture or asks the loader to fetch it, and off-screen
 * cards go through hide(), which disposes that texture. setUp() lays out every child from the
 * current width and height and runs again on each size change, including when a loaded texture
 * changes the card's aspect ratio. The menu button's listeners are rebuilt for each state, so the
 * hide, unhide, delete and info-panel actions swap in place. toggleHidden persists the favorite
 * flag and detaches the card when the profile does not show hidden pictures.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.sdk.DataStore;
import layout.LayoutGroup;
import ui.offer.MysteryPanel;
import app.picture.PictureEntry;
import app.ui.BadgeFactory;
import app.ui.BaseCardActor;

/**
 * Children draw in the order the constructor adds them, so later ones (picture, badges, new badge,
 * menu button, stamp) sit above the background and frame.
 */
public class PictureActor extends BaseCardActor {
    protected static final String LOG_TAG = "b1";
    protected final Image background;
    protected final Image pictureImage;
    protected final Image frame;
    protected final Image newBadge;
    protected final LayoutGroup badge = new LayoutGroup();
    protected final Group contentGroup;
    protected final ClickListener clickListener;
    /**
     * Seconds accumulated while the file is neither downloaded nor downloading; once it passes
     * AppState.opacity, loadTexture asks the loader to fetch the file. Only hide() resets it.
     */
    protected float loadWaitTime;
    protected Image menuButton;
    /**
     * Created in loadTexture and disposed and nulled in hide(); while it is non-null, loadTexture
     * does no further loading work.
     */
    protected Texture texture;
    protected FrameStripActor loadingSpinner;
    /**
     * Set only for type 5 entries that are not selected; when present, loadTexture shows it and
     * never creates a texture.
     */
    protected Actor placeholder;
    protected DataStore pictureManager;
    protected Table infoPanel;
    protected boolean stampVisible;
    protected Image stampImage;

    public PictureActor(int ind, DataStore pictureManager, PictureEntry pictureEntry) {
        super(ind);
        model = pictureEntry;
        this.pictureManager = pictureManager;
        // A failure to set the loader entry is printed and reported, but construction goes on, so
        // the card still builds all its children.
        try {
            loader.setEntry(pictureEntry);
        } catch (Exception e) {
            e.printStackTrace();
            AppServices.Logger2.report(e);
        }
        background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        background.setColor(AppGame.getCurrentSession().getSkin().getColor("gray"));
        // Types 2 and 4 get a fixed blue background instead of the skin's gray.
        if (model.getType() == 2 || model.getType() == 4) {
            background.setColor(new Color(.098f, .553f, .773f, 1));
        }
        frame = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        frame.setColor(AppGame.getCurrentSession().getSkin().getColor("snow"));
        contentGroup = new Group();
        // new actor
        newBadge = new Image(AppGame.getCurrentSession().getSkin().getDrawable("new_image"));
        newBadge.setScaling(Scaling.fit);
        newBadge.setVisible(false);
        // The new badge starts visible only for entries that are owned but not yet selected.
        if (model.isOwned() && !model.isSelected())
            newBadge.setVisible(true);
        pictureImage = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                boolean grayscale = AppState.getGrayscaleThumbnailEnabled();
                // Draws normally when grayscale is off, for type 4, or when the entry is featured
                // or is both downloaded and selected; otherwise it switches to the grayscale
                // shader, and type 3 then skips the image entirely.
                if (!grayscale || (loader.isDownloaded() || model.isFeatured()) &&
                        (model.isSelected() || model.isFeatured()) || model.getType() == 4) {
                    super.draw(batch, parentAlpha);
                } else {
                    batch.setShader(AppGame.getCurrentSession().getGrayscaleShader());
                    if (model.getType() != 3) {
                        super.draw(batch, parentAlpha);
                    }
                }
                // Resets the shader whenever grayscale is enabled, so later actors in the same
                // batch draw with the default shader.
                if (grayscale) {
                    batch.setShader(null);
                }
            }
        };
        addActor(background);
        addActor(frame);

        if (model.getType() == 5 && !model.isSelected()) {
            placeholder = new MysteryPanel();
        }
        if (placeholder != null) {
            addActor(placeholder);
        }
        addActor(pictureImage);
        addActor(badge);
        addActor(contentGroup);
        addActor(newBadge);
        // The menu button and stamp must exist before setUp sizes them; setUp returns early while
        // the card still has no size.
        createMenuButton();
        createStampImage();
        setUp();
        // Does nothing on click; it exists so draw() can read isPressed() and tint the frame while
        // the card is held.
        clickListener = new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            }
        };
        addListener(clickListener);
    }

    /**
     * Remove spinner and clear reference.
     */
    protected void removeLoadingSpinner() {
        if (loadingSpinner != null) {
            loadingSpinner.remove();
            loadingSpinner = null;
        }
    }

    /**
     * Ask the listener to remove this actor.
     */
    public boolean notifyParentRemoved() {
        if (listener != null) {
            return listener.removePicture(this);
        }
        return false;
    }

    public void setStampVisible(boolean visibility) {
        this.stampVisible = visibility;
        // stampImage is created in the constructor before setUp first calls this.
        stampImage.setVisible(visibility);
    }

    /**
     * Load the texture, as a result load the picture.
     */
    protected synchronized void loadTexture(float delta) {
        // A placeholder card returns here every frame, so pictureImage never receives a texture.
        if (placeholder != null) {
            placeholder.setVisible(true);
            return;
        }

        if (texture == null) {
            /*
                if the texture is null nothing will be displayed either way
                but a spinner might be, if the managers loader state require it
             */
            pictureImage.setVisible(true);
            // A missing file skips all loading and shows the skin's noimage drawable instead.
            if (!loader.isMissing()) {
                Gdx.app.debug(LOG_TAG, "Load " + model.getDescription());

                if (loader.isDownloaded()) {
                    FileHandle handle = loader.fetchFile();
                    // fetchFile may return null; then no texture is made this frame, and the next
                    // act() call on a visible card tries again.
                    if (handle != null) {
                        try {
                            texture = new Texture(handle);
                        } catch (Exception e) {
                            Gdx.app.error(LOG_TAG, com.galratec.sandbox.Utils.TextScaleUtils.stackTraceToString(e));
                            AppServices.Logger2.report(e);
                            texture = null;
                            // If decoding fails, texture stays null and the file is deleted; a
                            // failure to delete is only reported.
                            try {
                                handle.delete();
                            } catch (Exception f) {
                                AppServices.Logger2.report(f);
                            }
                        }
                    }
                } else if (loader.isDownloading()) {
                } else {
                    // Here the file is neither downloaded nor downloading. With delta 0.016 and a
                    // threshold of 0.5, the fetch first fires on the 32nd frame (32 × 0.016 =
                    // 0.512). After that, each frame in this state fetches again, because only
                    // hide() resets the counter.
                    loadWaitTime += delta;
                    if (loadWaitTime > AppState.opacity) {
                        loader.fetchFile();
                    }
                }

                /*
                    while there is no texture a spinner might be displayed or not
                    but we need to do a check if it should be displayed.
                    if there is a texture remove the spinner.
                 */
                if (texture != null) {
                    // A texture now exists, so any spinner from the download phase is removed
                    // before the image is shown.
                    removeLoadingSpinner();
                    pictureImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                    // Keeps the texture's aspect ratio at the current width: a 400x600 texture on
                    // a 200-wide card gives 600 / 400 × 200 = 300.
                    float height = ((float) texture.getTextureData().getHeight())
                            / texture.getTextureData().getWidth() * getWidth();
                    // Layout is redone only when the height really changes. setHeight already
                    // triggers sizeChanged and setUp, and the explicit setUp repeats it.
                    if (getHeight() != height) {
                        setHeight(height);
                        setUp();
                        if (cell != null) {
                            // Resizes the table cell and invalidates its table, that table's
                            // parent and the scroll pane so they lay out again around the new
                            // height; the cast requires the parent to be a Table.
                            cell.height(height);
                            cell.getTable().invalidate();
                            ((Table) cell.getTable().getParent()).invalidate();
                            scrollPane.invalidate();
                        }
                    }
                } else {
                    // The spinner appears only while downloading; showLoadingSpinner creates it
                    // once, and later calls do nothing.
                    if (loader.isDownloading()) {
                        showLoadingSpinner();
                    }
                }

            } else {
                pictureImage.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable(
                        "noimage"));
            }
        }
    }

    /**
     * Create and display a spinner.
     */
    protected void showLoadingSpinner() {
        if (loadingSpinner == null) {
            // show the spinner.
            TextureAtlas atlas = AppGame.getCurrentSession().getAssets().get("img/loading.atlas", TextureAtlas.class);
            loadingSpinner = new FrameStripActor(atlas);
            // The spinner is half the card width, offset by a quarter width to center it
            // horizontally, and centered vertically using its own height.
            loadingSpinner.setWidth(getWidth() / 2);
            loadingSpinner.setPosition(getWidth() / 4,
                    (getHeight() / 2 - loadingSpinner.getHeight() / 2));
            addActor(loadingSpinner);
        }
    }

    /**
     * Display a confirmation panel to hide a picture.
     */
    protected void showHideConfirm() {
        if (getStage() == null) {
            // do nothing if no stage.
            return;
        }
        // Switches to the hide icon and drops the button's touchability and listeners, so only the
        // confirm banner reacts until setupMenuButton restores them.
        menuButton.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable("hide"));
        menuButton.setTouchable(Touchable.disabled);
        menuButton.getListeners().clear();

        Table table = new Table();
        Skin skin = AppGame.getCurrentSession().getSkin();
        table.setSkin(skin);
        table.setBackground("btnq_lb");
        // The banner spans the frame width and a quarter of its height and is placed at the
        // frame's top edge.
        float w = frame.getWidth(), h = frame.getHeight() * 0.25f;
        table.setSize(w, h);
        final FitLabel infoLabel;
        table.add(infoLabel = new FitLabel(w * .70f, h, 1f, 0.5f
                , com.galratec.sandbox.tools.Translations.get("PICTURE_IMAGE_CLICK_AGAIN_TO_HIDE"), AppGame.getCurrentSession().getSkin(), "default"))
                .width(w * .70f).height(h).expandX().expandY().padRight(w * .2f);
        // The button uses an empty style and serves only for its pressed state and click handling;
        // its draw recolors the label while it is pressed.
        final Button button1 = new Button(new Button.ButtonStyle()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (isPressed()) {
                    infoLabel.setColor(AppGame.getCurrentSession().getSkin().getColor("dark_blue"));
                } else {
                    infoLabel.setColor(AppGame.getCurrentSession().getSkin().getColor("white"));
                }
                super.draw(batch, parentAlpha);
            }
        };
        button1.addActor(table);
        addActor(button1);
        button1.setSize(w, h);
        button1.setPosition(frame.getX(), frame.getY() + frame.getHeight() - h);
        // button1 was just added to this actor, which has a stage (checked above), so this stage
        // is non-null.
        Stage stage = button1.getStage();
        // Any other touch on the stage cancels the confirm: the listener removes itself, drops the
        // banner and restores the menu button. A touch on the banner has already marked button1
        // pressed when it bubbles up to the stage, so this returns false and the click listener
        // below handles it.
        final InputListener touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // if the button was not pressed remove
                if (!button1.isPressed()) {
                    if (button1.getStage() != null) {
                        button1.getStage().removeListener(this);
                    }
                    removeActor(button1);
                    setupMenuButton();
                    event.stop();
                    return true;
                }
                return false;
            }
        };

        stage.addListener(touchListener);
        // On confirm, the stage listener is removed first so it does not outlive the banner, and
        // then the hidden state flips.
        button1.addListener(
                new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        Stage stage = button1.getStage();
                        if (stage != null) {
                            stage.removeListener(touchListener);
                        }
                        removeActor(button1);
                        toggleHidden();
                        event.stop();
                    }
                }
        );
        // Keeps the hide icon drawn above the banner that was just added.
        menuButton.toFront();
    }

    /**
     * Toggle visibility of the info panel.
     */
    protected void toggleInfoPanel() {
        // Built on first use, centered vertically on the frame; later calls only flip its
        // visibility.
        if (infoPanel == null) {
            infoPanel = new PictureMenu(this, frame.getWidth(), frame.getWidth() * 0.2f);
            infoPanel.setPosition(frame.getX(), frame.getY()
                    + frame.getHeight() * .5f - infoPanel.getHeight() * 0.5f);
            addActor(infoPanel);
        }
        infoPanel.setVisible(!infoPanel.isVisible());
    }

    /**
     * Setup the menu button.
     */
    public void setupMenuButton() {
        // Clears the old listeners first, so after each call the button has exactly the one
        // listener added below.
        menuButton.getListeners().clear();
        menuButton.setTouchable(Touchable.enabled);
        // A favorite entry shows the unhide icon and toggles at once; a non-favorite one goes
        // through the two-step confirm of HideClickListener.
        if (model.isFavorite()) {
            menuButton.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable(
                    "unhide_blue"));
            menuButton.addListener(
                    new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            toggleHidden();
                            event.stop();
                        }
                    }
            );
        } else {
            menuButton.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable(
                    "hide_blue"));
            menuButton.addListener(
                    new HideClickListener(this)
            );
        }
    }

    /**
     * act
     * - check thumbnail visibility and load/dispose picture,
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // With no scroll pane, or while it is flinging, no texture work happens; onLoad only
        // closes an open info panel.
        if (scrollPane == null || scrollPane.isFlinging()) {
            onLoad();
        } else if (getParent().getChildren().size < 4) {
            loadTexture(delta);
        } else {
            // Nothing happens when maxY is 0. Otherwise a card wholly above or wholly below the
            // visible window is hidden. Example: maxY 1000 and scrollY 400 give top 600, and a
            // 500-high pane gives bottom 1100, so a card at parentTop 1200 is hidden.
            if (scrollPane.getMaxY() > 0) {
                float scrollRelativeTop = scrollPane.getMaxY() - scrollPane.getScrollY();
                float parentTop = getParent().getY() + getY();
                float scrollRelativeBottom = scrollRelativeTop + scrollPane.getHeight();
                if (scrollRelativeTop > getHeight() + parentTop || scrollRelativeBottom < parentTop) {
                    hide();
                } else {
                    loadTexture(delta);
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Releasing the card only means releasing its texture and spinner.
        hide();
    }

    /**
     * Draw only while on screen and tint the frame while pressed.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Converts the local origin to screen coordinates and flips y back to bottom-up, then
        // skips drawing when the card lies fully outside the window.
        Vector2 pos = new Vector2(0, 0);
        localToStageCoordinates(pos);
        if (getStage() != null) {
            getStage().stageToScreenCoordinates(pos);
            pos.y = Gdx.graphics.getHeight() - pos.y;
            if (!((pos.x + getWidth() < 0) || (pos.x > Gdx.graphics.getWidth()) || (pos.y + getHeight() < 0)
                    || (pos.y > Gdx.graphics.getHeight()))) {
                // Tints the frame light blue while the card is pressed and resets it to snow
                // otherwise.
                if (clickListener.isPressed()) {
                    frame.setColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
                } else {
                    frame.setColor(AppGame.getCurrentSession().getSkin().getColor("snow"));
                }
                super.draw(batch, parentAlpha);
            }
        }
    }

    @Override
    public void onLoad() {
        // close the menu if it is open
        if (canRemove()) {
            // canRemove is true only when the info panel exists and is visible, so this closes an
            // open menu.
            infoPanel.setVisible(false);
        }
    }

    /**
     * Dispose the texture and hide the image.
     */
    protected synchronized void hide() {
        // Only an existing texture is disposed; the steps after this block run on every call.
        if (texture != null) {
            Gdx.app.debug(LOG_TAG, "Dispose " + model.getDescription());
            texture.dispose();
            texture = null;
            pictureImage.setVisible(false);
            if (placeholder != null) {
                placeholder.setVisible(false);
            }
        }
        // Resetting the counter makes a card that scrolls back into view wait the full threshold
        // again before fetching.
        loadWaitTime = 0;
        removeLoadingSpinner();
    }

    @Override
    public boolean canRemove() {
        return infoPanel != null && infoPanel.isVisible();
    }

    @Override
    public boolean hasTexture() {
        return texture != null;
    }

    /**
     * Remove the actor and record the calling stack trace.
     */
    @Override
    public boolean remove() {
        // Zeroing the cell padding removes the gap this card's cell would otherwise still take in
        // the table.
        if (cell != null) {
            cell.pad(0);
        }
        StringBuilder trace = new StringBuilder();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            trace.append(stackTraceElement.toString());
        }
        // Stores the full current stack trace, one frame after another, in the inherited
        // description field before the actor leaves its parent.
        description = trace.toString();
        return super.remove();
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }

    /**
     * Update content depending on the model.
     */
    protected void setUp() {
        // Skipped until the card has a positive size, since every child is sized from it;
        // sizeChanged calls back in once it does.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        background.setSize(getWidth(), getHeight());
        background.setPosition(0, 0);
        // The frame is inset by padding on every side. The picture is 90% of the card and
        // centered: a 200x300 card gives a 180x270 image at (10, 15).
        frame.setSize(getWidth() - padding * 2, getHeight() - padding * 2);
        frame.setPosition(padding, padding);
        pictureImage.setSize(getWidth() * .9f, getHeight() * .9f);
        pictureImage.setPosition((getWidth() - pictureImage.getWidth()) / 2,
                (getHeight() - pictureImage.getHeight()) / 2);
        // content group
        contentGroup.clear();
        // The content group is cleared and rebuilt on each layout, so the daily label is not
        // duplicated.
        contentGroup.setBounds(frame.getX(), frame.getY(), frame.getWidth(),
                frame.getHeight());
        if (model.getType() == 3) {
            // Takes the text after the last underscore, e.g. a name ending in _12 gives "Daily
            // #12"; a name with no underscore uses the whole name.
            String[] split = model.getName().split("_");
            String s = split[split.length - 1];
            FitLabel fitLabel = new FitLabel(contentGroup.getWidth(), contentGroup.getWidth() * .2f
                    , 1, .35f, "Daily #" + s, AppGame.getCurrentSession().getSkin(), "black");
            fitLabel.setOutlineColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
            fitLabel.setAlignment(1);
            contentGroup.addActor(fitLabel);
        }
        if (placeholder != null) {
            placeholder.setBounds(0, 0, getWidth(), getHeight());
        }
        // menu button
        if (model.getType() == 2) {
            // Each of the three branches pins the button to the top-right corner with a margin of
            // a fifth of its own size; only the size source differs, matching the branches of
            // createMenuButton.
            menuButton.setSize(frame.getWidth() * 0.15f,
                    frame.getWidth() * 0.15f);
            menuButton.setPosition(
                    getWidth() - menuButton.getWidth() * 1.2f,
                    getHeight() - menuButton.getHeight() * 6 / 5);
        } else if (model.isFeatured() || model.isSelected() || loader.hasProgress()) {
            menuButton.setSize(frame.getWidth() * 0.22f,
                    frame.getWidth() * 0.17f);
            menuButton.setPosition(
                    getWidth() - menuButton.getWidth() * 1.2f,
                    getHeight() - menuButton.getHeight() * 6 / 5);
        } else {
            menuButton.setSize(pictureImage.getWidth() * 0.22f, pictureImage.getWidth() / 5f);
            menuButton.setPosition(
                    getWidth() - menuButton.getWidth() * 1.2f,
                    getHeight() - menuButton.getHeight() * 6 / 5);
        }
        // set stampImage size and position
        float pad = frame.getWidth() * .02f;
        // The stamp is 15% of the frame width and sits at the frame's top-left corner, inset by
        // 2%.
        float size = frame.getWidth() * .15f;
        stampImage.setSize(size, size);
        stampImage.setPosition(frame.getX() + pad, frame.getY()
                + frame.getHeight() - stampImage.getHeight() - pad);
        if (model.isSelected() || model.getType() == 4) {
            stampImage.setVisible(true);
        }
        // The badge is rebuilt each time; when BadgeFactory returns null, the group stays empty.
        badge.clear();
        ActorPair pair = BadgeFactory.createFor(model);
        if (pair != null) {
            badge.setSize(size, size);
            badge.addLayoutActor(pair.getActor(), pair.getIcon());
            badge.setPosition(frame.getX() + frame.getWidth() - badge.getWidth() - pad * 2, frame.getY() + pad * 2);
        }
        float width = frame.getWidth() * 0.2f;
        // Keeps the drawable's aspect ratio: a 100x50 drawable at width 40 gives height 20.
        float height = newBadge.getDrawable().getMinHeight() / newBadge.getDrawable().getMinWidth() * width;
        newBadge.setSize(width, height);
        newBadge.setPosition(frame.getX(), frame.getY()
                + frame.getHeight() - newBadge.getHeight());
        // Final stamp visibility: shown for type 4, and otherwise only when the entry is featured.
        if (model.getType() == 4) {
            setStampVisible(true);
        } else {
            setStampVisible(model.isFeatured());
        }
    }

    @Override
    protected void sizeChanged() {
        // Every resize, including the setHeight in loadTexture, lays the children out again.
        super.sizeChanged();
        setUp();
    }

    /**
     * Create the menu button.
     */
    public void createMenuButton() {
        // Type 2 entries get a delete button that opens a confirm dialog.
        if (model.getType() == 2) {
            menuButton = new Image(AppGame.getCurrentSession().getSkin().getDrawable(
                    "cross_blue"));
            menuButton.setScaling(Scaling.fit);
            menuButton.addListener(
                    new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            final Dialog2 dialog = new Dialog2(com.galratec.sandbox.tools.Translations.get("PICTURE_MENU_DIALOG_DELETE_CONTENT"), true);
                            dialog.toFront();
                            dialog.getYes().addListener(
                                    new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            // On Yes, the removal is reported to the repository
                                            // and the image is deleted in one of two ways,
                                            // depending on whether the descriptor is persisted.
                                            // Then the card detaches and the main screen
                                            // refreshes; the cast requires the current screen to
                                            // be a MainScreen.
                                            ADescriptor d = com.galratec.sandbox.tools.Descriptors.DescriptorFactory.createDescriptor(pictureManager, model, false);
                                            AppServices.PictureRepository.onPictureRemoved(d.getImageType().toString(), d.isFrozen(), d.getFileSize(),
                                                    d.getDescriptorName(), d.isPreviewCached());
                                            if (d.isPersisted()) {
                                                d.deleteImage();
                                            } else {
                                                d.removeAndDelete();
                                            }
                                            d.clear();
                                            notifyParentRemoved();
                                            remove();
                                            ((MainScreen) AppGame.getInstance().getScreen()).refreshCurrentPanel();
                                            event.stop();
                                        }
                                    }
                            );
                            // A click that bubbles up to the dialog closes it.
                            dialog.addListener(
                                    new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            dialog.remove();
                                            dialog.setVisible(false);
                                        }
                                    }
                            );
                            getStage().addActor(dialog);
                            event.stop();
                        }
                    }
            );
        } else if (!model.isFeatured() && !model.isSelected() && !loader.hasProgress()) {
            // Entries that are not featured, not selected and have no progress get the hide/unhide
            // button from setupMenuButton; the rest toggle the info panel.
            menuButton = new Image(AppGame.getCurrentSession().getSkin().getDrawable("menu2"));
            menuButton.setColor(Color.WHITE);
            menuButton.setScaling(Scaling.fit);
            setupMenuButton();
        } else {
            menuButton = new Image(AppGame.getCurrentSession().getSkin().getDrawable(
                    "menu2"));
            menuButton.setScaling(Scaling.fit);
            menuButton.addListener(
                    new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            event.stop();
                            toggleInfoPanel();
                        }
                    }
            );
        }
        addActor(menuButton);
    }

    /**
     * Create a selected tag.
     */
    protected void createStampImage() {
        Drawable drawable;
        // Type 4 uses the stamp drawable; every other type uses the progress checkmark.
        if (model.getType() == 4) {
            drawable = AppGame.getCurrentSession().getSkin().getDrawable("stamp");
        } else {
            drawable = AppGame.getCurrentSession().getSkin().getDrawable(
                    "checkmark_progress");
        }
        stampImage = new Image(drawable);
        stampImage.setScaling(Scaling.fit);
        addActor(stampImage);
    }

    /**
     * Toggle the favorite state of the picture.
     */
    protected void toggleHidden() {
        // Flips the flag first, so the timestamped mark sent to the profile and the saved entry
        // both carry the new value.
        model.setFavorite(!model.isFavorite());
        AppServices.Storage.getProfile().tryLoad(model.getId(), new com.galratec.sandbox.Utils.TimedMark().setFlag(model.isFavorite()).stampNow());
        pictureManager.saveEntry(model);
        if (model.isFavorite()) {
            AppServices.PictureRepository.logHidden(model.getName());
        }
        // Unhiding, or hiding while the profile shows hidden pictures, keeps the card and rebuilds
        // its button; otherwise the card detaches and the main screen refreshes.
        if (!model.isFavorite() || AppState.getUserProfile().isHiddenEnabled()) {
            setupMenuButton();
        } else {
            notifyParentRemoved();
            remove();
            ((MainScreen) AppGame.getInstance().getScreen()).refreshCurrentPanel();
        }
    }

}
