/*
 * Picture card that loads its thumbnail lazily and draws only while on screen. Each act call runs
 * loadTexture. For a just-started mystery item it shows a mystery icon instead of loading.
 * Otherwise it waits until the time since the last reset passes AppState.opacity before fetching,
 * then decodes the downloaded file into a texture shown in a StateImage. draw skips cards outside
 * the screen. remove records the calling stack in description and removes the card, and leaving
 * the stage disposes the texture through hide.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.FrameStripActor;
import com.galratec.sandbox.actors.PictureActor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;
import app.sdk.DataStore;

public class ThumbnailCardActor extends BaseCardActor {

    /**
     * Logs under PictureActor's simple name rather than this class's name.
     */
    protected static final String TAG = PictureActor.class.getSimpleName();
    protected FrameStripActor loadingImage;
    protected final StateImage image;
    protected boolean showingPlaceholder = false;
    protected Texture texture;
    protected boolean fixedSize;
    /**
     * Seconds of frame time gathered before a fetch is requested; hide sets it back to zero.
     */
    protected float progress;
    protected DataStore dataLoader;

    public ThumbnailCardActor(int index, DataStore dataLoader, PictureEntry model) {
        super(index);

        this.model = model;
        dataLoader.createEntry(model);
        this.dataLoader = dataLoader;
        try {
            loader.setEntry(model);
        } catch (Exception e) {
            e.printStackTrace();
            AppServices.errorReporter.logException(e);
        }
        // The image is built from the base InputRouter loader, which this class does not replace.
        image = new StateImage(loader, this.model);
        image.setScaling(Scaling.fit);
        addActor(image);
        setUp();
    }

    private boolean isMysteryItem() {
        // Only types 3 and 5 count as mystery items.
        return model.getType() == 3 || model.getType() == 5;
    }

    private boolean showMysteryIcon() {
        // Type 5 takes its icon from the alternate mystery atlas and type 3 from the regular one.
        // Setting showingPlaceholder stops further loading, and forcing draw keeps the icon
        // visible. True tells loadTexture to return at once.
        if (isMysteryItem() && model.isJustStarted()) {
            if (model.getType() == 5) {
                image.setDrawable(
                        new TextureRegionDrawable(AppGame.getCurrentSession().getAltMysteryAtlas().findRegion("icon_mystery")));
            } else {
                image.setDrawable(
                        new TextureRegionDrawable(AppGame.getCurrentSession().getMysteryAtlas().findRegion("icon_mystery")));
            }
            showingPlaceholder = true;
            image.setForceDraw(true);
            return true;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        loadTexture(delta);
    }

    @Override
    public void dispose() {
        hide();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The card's local origin is carried through stage coordinates to screen coordinates.
        final Vector2 localToParent = new Vector2(0, 0);
        localToStageCoordinates(localToParent);
        if (getStage() != null) {
            getStage().stageToScreenCoordinates(localToParent);
            // Screen coordinates grow downward, so y is flipped to grow upward: on a 1920-tall
            // screen, 1800 becomes 120.
            localToParent.y = Gdx.graphics.getHeight() - localToParent.y;
            // The card is skipped when its box lies wholly outside the screen on any side. The box
            // uses the card's own width and height, unscaled.
            if ((localToParent.x + getWidth() < 0)
                    || (localToParent.x > Gdx.graphics.getWidth())
                    || (localToParent.y + getHeight() < 0)
                    || (localToParent.y > Gdx.graphics.getHeight())) {
                return;
            }
            // Cards not attached to a stage are never drawn.
            super.draw(batch, parentAlpha);
        }
    }

    protected synchronized void hide() {
        if (texture != null) {
            Gdx.app.debug(TAG, "Dispose " + model.getDescription());
            texture.dispose();
            texture = null;
            image.setVisible(false);
            showingPlaceholder = false;
        }
        // Resetting progress makes a reload wait through the full delay again.
        progress = 0;
        removeLoading();
    }

    @Override
    public boolean hasTexture() {
        return texture != null;
    }

    protected void removeLoading() {
        if (loadingImage != null) {
            loadingImage.remove();
            loadingImage = null;
        }
    }

    @Override
    public boolean remove() {
        if (cell != null) {
            // Clears the cell's padding so the table leaves no gap where the card was.
            cell.pad(0);
        }
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            builder.append(element.toString());
        }
        // Stores the whole call stack of this removal, frames joined with no separator, for
        // getDescription.
        description = builder.toString();
        // super.remove detaches the card, which reaches setStage(null) and so dispose.
        return super.remove();
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }

    protected void setUp() {
        if ((getWidth() <= 0) || (getHeight() <= 0)) {
            return;
        }
        // The image takes 90% of each side, centered: a 200-wide card gives a 180-wide image at x
        // = 10.
        image.setSize(getWidth() * 0.90f, getHeight() * 0.90f);
        image.setPosition((getWidth() - image.getWidth()) / 2f, (getHeight() - image.getHeight()) / 2f);
        setFixedSize(model.isFeatured());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setUp();
    }

    protected synchronized void loadTexture(float delta) {
        if ((texture == null) && (!showingPlaceholder)) {
            image.setVisible(true);
            // A mystery icon ends the pass before the loader is consulted.
            if (showMysteryIcon()) {
                return;
            }
            if (!loader.isMissing()) {
                Gdx.app.debug(TAG, "Load " + model.getDescription());
                if (loader.isDownloaded()) {
                    FileHandle handle = loader.fetchFile();
                    if (handle != null) {
                        try {
                            texture = new Texture(handle);

                        } catch (Exception e) {
                            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                            AppServices.errorReporter.logException(e);
                            texture = null;

                            try {
                                handle.delete();
                            } catch (Exception deleteFailure) {
                                AppServices.errorReporter.logException(deleteFailure);
                            }
                        }
                    }
                } else if (!loader.isDownloading()) {
                    // The wait passes only when the running total exceeds AppState.opacity: at
                    // 0.016 seconds per frame and a limit of 0.5, the 32nd frame (0.512) fetches.
                    // After that, fetchFile runs on each frame in which nothing is downloading.
                    if ((progress += delta) > AppState.opacity) {
                        loader.fetchFile();
                    }
                }
                if (texture != null) {
                    removeLoading();
                    image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                    // setUp runs again so the image fits the card now that it has content.
                    setUp();
                } else {
                    // Unlike ThumbnailActor, the loading strip appears only while a download is
                    // running.
                    if (loader.isDownloading()) {
                        showLoading();
                    }
                }
            } else {
                // A missing picture gets the noimage drawable, which stays until hide clears the
                // texture.
                image.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable("noimage"));
                showingPlaceholder = true;
            }
        }
    }

    protected void showLoading() {
        if (loadingImage == null) {
            loadingImage = new FrameStripActor(
                    (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/loading.atlas", TextureAtlas.class));
            // Same layout as ThumbnailActor: half the card width, offset by a quarter, vertically
            // centered.
            loadingImage.setWidth(getWidth() / 2f);
            loadingImage.setPosition(getWidth() / 4f, getHeight() / 2f - loadingImage.getHeight() / 2f);
            addActor(loadingImage);
        }
    }

}
