/*
 * Shows one picture entry as a card made of a gray background, an inset border, the picture and a
 * badge from BadgeFactory, plus a loading indicator while the file downloads. On each frame act
 * calls updateLoad, which polls the shared loader. Once the file is on disk, updateLoad builds a
 * Texture, crops it square if asked, and reruns setUp to lay out the card and badge. hide and
 * updateLoad are synchronized because both change texture, and after hide frees the texture a
 * later act loads it again. A tap opens the picture through ColoringLauncher unless it is still
 * downloading or missing.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.ActorPair;
import com.galratec.sandbox.actors.FrameStripActor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import preferences.ColoringLauncher;
import app.events.Placeholder;
import app.picture.PictureEntry;
import app.sdk.DataStore;

import eventbus.EventBus;

import layout.LayoutGroup;

public class PictureActor extends BaseCardActor {

    protected static final String TAG = ThumbnailActor.class.getSimpleName();

    protected final Image background;
    protected final Image border;
    protected final LayoutGroup badge;
    protected final Group badgeContainer;
    protected final Image picture;
    protected final ActorGestureListener tapListener;
    protected FrameStripActor loadingIndicator;
    /**
     * Counts seconds spent with the file neither downloaded nor downloading; hide resets it to 0.
     */
    protected float loadElapsed;
    protected boolean cropToSquare = false;
    /**
     * Owned by this card: only hide disposes it, and hasTexture reports whether it is set.
     */
    protected Texture texture;
    protected boolean badgeVisible;
    protected DataStore source;

    public PictureActor(int index, DataStore source, PictureEntry model) {
        super(index);

        this.model = model;

        this.source = source;
        // A failure to bind the entry to the loader is reported and swallowed, so the card is
        // still built.
        try {
            this.loader.setEntry(model);
        } catch (Exception e) {
            e.printStackTrace();
            AppServices.crashReporter.recordException(e);
        }

        background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        background.setColor(AppGame.getCurrentSession().getSkin().getColor("gray"));
        border = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        border.setColor(AppGame.getCurrentSession().getSkin().getColor("snow"));
        badge = new LayoutGroup();
        badgeContainer = new Group();
        picture = new Image() {

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Grayscale applies only when the setting is on, the entry is not featured, its
                // type is not 4, and it is either not downloaded or not selected. A featured entry
                // is never grayed.
                boolean grayscaleEnabled = AppState.getGrayscaleThumbnailEnabled();
                boolean applyGrayscale = grayscaleEnabled && (
                        (!loader.isDownloaded() && !model.isFeatured())
                                || (!model.isSelected() && !model.isFeatured()))
                        && model.getType() != 4;

                if (applyGrayscale) {
                    batch.setShader(AppGame.getCurrentSession().getGrayscaleShader());
                    // For type 3 the shader is set but the image is not drawn, so such entries do
                    // not appear while grayscale applies.
                    if (model.getType() != 3) {
                        super.draw(batch, parentAlpha);
                    }
                } else {
                    super.draw(batch, parentAlpha);
                }

                // The shader is cleared whenever the setting is on, so the grayscale shader set
                // above does not carry over to actors drawn later.
                if (grayscaleEnabled) {
                    batch.setShader(null);
                }
            }
        };

        picture.setScaling(Scaling.fit);

        // Add order is draw order: background, border and picture first, then badge and
        // badgeContainer on top.
        addActor(background);
        addActor(border);
        addActor(picture);
        addActor(badge);
        addActor(badgeContainer);

        // If no size is set yet, setUp returns early, and sizeChanged reruns it once the card is
        // sized.
        setUp();

        tapListener = new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);

                // A tap shows a message and stops while isDownloading or isMissing is true. Only
                // otherwise is the open tracked and the picture opened.
                if (isDownloading()) {
                    AppServices.notifier.setProfile("Loading picture, please wait");
                    return;
                }

                if (isMissing()) {
                    AppServices.notifier.setProfile("Error loading the image");
                    return;
                }

                AppServices.analytics.trackSource("recommended");

                openPicture(PictureActor.this, model);
            }
        };
        addListener(tapListener);
    }

    /**
     * Delegates to the instance's showPicture, which opens the entry on the stage the card belongs
     * to.
     */
    static void openPicture(PictureActor pictureActor, PictureEntry pictureEntry) {
        pictureActor.showPicture(pictureEntry);
    }

    private TextureRegion toSquareRegion(Texture texture) {
        TextureRegion r;
        int x = 0;
        int y = 0;
        int w = texture.getWidth();
        int h = texture.getHeight();

        // Crops the longer side around the centre. A 300x200 texture gives x = 50 and w = 200;
        // 200x300 gives y = 50 and h = 200; a square keeps the full region. The cast truncates, so
        // 301x200 starts at x = 50.
        if (texture.getWidth() > texture.getHeight()) {
            x = (int) ((w - h) * 0.5f);
            w = h;
        } else if (texture.getWidth() < texture.getHeight()) {
            y = (int) ((h - w) * 0.5f);
            h = w;
        }

        r = new TextureRegion(texture, x, y, w, h);
        return r;
    }

    private void showPicture(final PictureEntry picture) {
        ColoringLauncher.openSavedImage(getStage(), picture);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateLoad(delta);
    }

    @Override
    public void dispose() {
        hide();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Culling
        Vector2 v = new Vector2(0f, 0f);
        // Converts the card's local origin to stage and then screen coordinates, and flips y so it
        // is measured from the bottom like the bounds tests below.
        localToStageCoordinates(v);
        // With no stage the card draws nothing.
        if (getStage() != null) {
            getStage().stageToScreenCoordinates(v);
            v.y = Gdx.graphics.getHeight() - v.y;

            // A card wholly off screen returns without drawing, which also skips its children such
            // as the loading indicator.
            if (v.x + getWidth() < 0 || v.x > Gdx.graphics.getWidth() ||
                    v.y + getHeight() < 0 || v.y > Gdx.graphics.getHeight()) {
                return;
            }

            // The border tint is reset on every frame before drawing.
            border.setColor(AppGame.getCurrentSession().getSkin().getColor("snow"));
            super.draw(batch, parentAlpha);
        }
    }

    protected synchronized void hide() {
        // Only a loaded texture is disposed and the picture hidden; the timer and the indicator
        // are reset either way.
        if (texture != null) {
            Gdx.app.debug(TAG, "Dispose " + model.getDescription());
            texture.dispose();
            texture = null;

            picture.setVisible(false);
        }

        loadElapsed = 0;
        hideLoading();
    }

    @Override
    public boolean hasTexture() {
        return texture != null;
    }

    @Override
    public boolean remove() {
        // Zeroes the padding of the table cell that holds this card.
        if (this.cell != null) {
            this.cell.pad(0f);
        }

        // Keep the stack trace of the removal for debugging
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] sa = Thread.currentThread().getStackTrace();
        for (StackTraceElement s : sa) {
            sb.append(s.toString());
        }
        description = sb.toString();
        return super.remove();
    }

    protected void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.remove();
            loadingIndicator = null;
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }

    protected void setUp() {
        // With a zero size the border would get a negative size of -2 * padding, so layout waits
        // until the card has a positive size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        background.setSize(getWidth(), getHeight());
        background.setPosition(0, 0);
        border.setSize(getWidth() - padding * 2, getHeight() - padding * 2);
        border.setPosition(padding, padding);
        // The picture takes 90% of each side and is centred: on a 200x200 card it is 180x180 at
        // (10, 10).
        picture.setSize(getWidth() * .9f, getHeight() * .9f);
        picture.setPosition(
                (getWidth() - picture.getWidth()) / 2.0f,
                (getHeight() - picture.getHeight()) / 2.0f);

        badgeContainer.clear();
        badgeContainer.setBounds(border.getX(), border.getY(), border.getWidth(), border.getHeight());

        // badgeWidth is a 2% margin and badgeSize a 15% square. On a 200-wide border the badge is
        // 30x30 and sits 8 in from the border's right and bottom edges.
        float badgeWidth = border.getWidth() * 0.02f;
        float badgeSize = border.getWidth() * 0.15f;

        // The badge group is cleared on each run so repeated setUp calls do not stack badges.
        badge.clear();

        ActorPair badgeActor = BadgeFactory.createFor(model);
        if (badgeActor != null) {
            badge.setSize(badgeSize, badgeSize);
            badge.addLayoutActor(badgeActor.getActor(), badgeActor.getIcon());
            badge.setPosition(
                    border.getX() + border.getWidth() - badge.getWidth() - (badgeWidth * 2),
                    border.getY() + badgeWidth * 2);
        }

        setBadgeVisible(model.isFeatured());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        setUp();
    }

    /**
     * Turn the source image into a square image cropping left and right or bottom
     * and top depending on the image aspect ratio.
     * Center the cropped image.
     */
    public PictureActor setCropToSquare(boolean cropToSquare) {
        this.cropToSquare = cropToSquare;
        return this;
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
    }

    protected synchronized void updateLoad(float delta) {
        // Work happens only while there is no texture; once one exists, each call returns at once.
        if (texture == null) {
            // Undoes the hiding done in hide so a reloaded picture shows again.
            picture.setVisible(true);

            if (!loader.isMissing()) {
                Gdx.app.debug(TAG, "Load " + model.getDescription());

                if (loader.isDownloaded()) {
                    FileHandle handle = loader.fetchFile();
                    if (handle != null) {
                        try {
                            // If the file cannot be turned into a texture, the error is reported,
                            // texture stays null and the file is deleted. A second failure while
                            // deleting is only reported.
                            texture = new Texture(handle);
                        } catch (Exception ex) {
                            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(ex));

                            AppServices.crashReporter.recordException(ex);
                            texture = null;

                            try {
                                handle.delete();
                            } catch (Exception ex2) {
                                AppServices.crashReporter.recordException(ex2);
                            }
                        }
                    }
                } else if (!loader.isDownloading()) {
                    // When the file is neither present nor downloading, the wait is timed, and
                    // after AppState.loadTimeout seconds fetchFile is called again.
                    loadElapsed += delta;
                    if (loadElapsed > AppState.loadTimeout) {
                        loader.fetchFile();
                    }
                }

                if (texture != null) {
                    hideLoading();

                    // Cropping is decided only here, so setCropToSquare must be called before the
                    // texture loads to take effect.
                    TextureRegion r = (cropToSquare) ? toSquareRegion(texture) : new TextureRegion(texture);
                    picture.setDrawable(new TextureRegionDrawable(r));

                    EventBus.post(new Placeholder());

                    // Reruns layout and rebuilds the badge now that the picture has its drawable.
                    setUp();

                } else if (loader.isDownloading()) {
                    showLoading();
                }
            } else {
                // A missing file shows the skin's noimage drawable, which is set again on each
                // frame while texture is null.
                picture.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable("noimage"));
            }
        }
    }

    protected void showLoading() {
        // The indicator is built once and kept until hideLoading. It is half the card wide, starts
        // a quarter of the way in, and is centred vertically.
        if (loadingIndicator == null) {
            loadingIndicator = new FrameStripActor(
                    AppGame.getCurrentSession()
                            .getAssets()
                            .get("img/loading.atlas", TextureAtlas.class));
            loadingIndicator.setWidth(getWidth() / 2);
            loadingIndicator.setPosition(getWidth() / 4, getHeight() / 2 - loadingIndicator.getHeight() / 2);
            addActor(loadingIndicator);

        }
    }
}
