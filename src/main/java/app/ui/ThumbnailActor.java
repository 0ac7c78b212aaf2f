/*
 * Thumbnail card that fills its whole area with one image and steps through loading once per
 * frame. Each act call runs loadTexture, which shows a loading strip, requests the file, decodes a
 * downloaded file into a texture, or shows a placeholder. When loading ends, with a texture or a
 * finished download, it tags the card with "#" and its index. hide, reached through dispose when
 * the card leaves the stage, frees the texture so a later frame can load it again. Both methods
 * are synchronized on the actor, so a load and a release never interleave.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.FitLabel;
import com.galratec.sandbox.actors.FrameStripActor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.download.ImageDownloader;
import app.picture.PictureEntry;
import app.sdk.DataStore;
import app.thumbnail.ThumbnailLoader;

public class ThumbnailActor extends BaseCardActor {

    /**
     * Log tag for the debug and error messages below.
     */
    protected static final String TAG = "a";
    protected FrameStripActor loadingImage;
    protected final Image image;
    /**
     * Once true, loadTexture does nothing until hide clears it. hide only clears it when a texture
     * exists, so a placeholder shown without a texture stays flagged.
     */
    protected boolean showingPlaceholder = false;
    protected Texture texture;
    protected boolean fixedSize;
    private final boolean allowVideo;
    protected DataStore dataLoader;

    public ThumbnailActor(int index, DataStore dataLoader, PictureEntry model,
                          boolean allowVideo) {
        super(index);

        // loadTexture casts loader to ThumbnailLoader, so this replacement must stay in place.
        this.loader = new ThumbnailLoader(new ImageDownloader());
        this.allowVideo = allowVideo;
        this.model = model;
        dataLoader.createEntry(model);
        this.dataLoader = dataLoader;
        // A failing setEntry is logged and reported, but construction still finishes.
        try {
            loader.setEntry(model);
        } catch (Exception e) {
            e.printStackTrace();
            AppServices.errorReporter.logException(e);
        }
        image = new Image(AppGame.getCurrentSession().getSkin(), "btn");
        image.setScaling(Scaling.fit);
        addActor(image);
        // At construction the size is usually zero, so setUp returns early; sizeChanged runs it
        // again once a size is set.
        setUp();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Loading moves forward one step per frame, after children have acted.
        loadTexture(delta);
    }

    @Override
    public void dispose() {
        hide();
    }

    protected synchronized void hide() {
        if (texture != null) {
            Gdx.app.debug(TAG, "Dispose " + model.getDescription());
            texture.dispose();
            texture = null;
            image.setVisible(false);
            showingPlaceholder = false;
        }
        // Runs even when no texture was held, so a visible loading strip is always taken down.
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

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    protected synchronized void loadTexture(float delta) {
        ThumbnailLoader picture = (ThumbnailLoader) loader;
        // Nothing happens once a texture or placeholder is in place.
        if ((texture == null) && (!showingPlaceholder)) {
            // showLoading adds the strip only once, so calling it every pass is harmless.
            showLoading();
            image.setVisible(true);
            if (picture.isMissing()) {
                image.setDrawable(AppGame.getCurrentSession().getSkin().getDrawable("noimage"));
                showingPlaceholder = true;
                removeLoading();
            } else {
                if (picture.isDownloaded()) {
                    FileHandle handle = picture.fetchFile();

                    if (handle != null) {
                        try {
                            // Decoding can fail on a corrupt file; the file is deleted so it is
                            // not decoded again on the next frame.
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
                } else if (!picture.isDownloading()) {
                    // Neither downloaded nor downloading, so fetchFile is called with its result
                    // ignored, and the image is dimmed while waiting.
                    picture.fetchFile();
                    image.setColor(Color.DARK_GRAY);
                }

                // Loading is over when a texture exists or the loader reports it finished; until
                // then, later frames keep polling.
                if ((texture != null) || picture.isFinished()) {
                    if (texture != null) {
                        image.setColor(Color.WHITE);
                        image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));

                    } else {
                        // Finished with no texture. The gold quest icon is shown, in its video
                        // form only when video is allowed and AppState is not restricted.
                        image.setColor(Color.GOLD);
                        if (allowVideo && !AppState.isRestricted()) {
                            image.setDrawable(new TextureRegionDrawable(AppGame.getCurrentSession().getQuestAtlas().findRegion("daily_quest_video")));
                        } else {
                            image.setDrawable(new TextureRegionDrawable(AppGame.getCurrentSession().getSkin().getRegion("daily_quest")));
                        }
                        showingPlaceholder = true;
                    }
                    // The label spans the full width and the bottom 40% of the height: a 200-tall
                    // card gets an 80-tall label at the origin.
                    final FitLabel tag = new FitLabel(getWidth(),
                            getHeight() * 0.4f, 1f, 0.8f,
                            "#" + getIndex(),
                            AppGame.getCurrentSession().getSkin(),
                            "default");
                    tag.setTextColor(Color.BLACK);
                    tag.setPosition(0, 0);
                    addActor(tag);
                    removeLoading();
                }
            }
        }
    }

    protected void setUp() {
        // Zero or negative sizes are skipped, so the image is only laid out once real dimensions
        // exist.
        if ((getWidth() <= 0) || (getHeight() <= 0)) {
            return;
        }
        image.setSize(getWidth(), getHeight());
        image.setPosition(0, 0);
        // Featured models are marked fixed-size.
        setFixedSize(model.isFeatured());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setUp();
    }

    protected void showLoading() {
        if (loadingImage == null) {
            loadingImage = new FrameStripActor(
                    (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/loading.atlas", TextureAtlas.class));
            // Half the card width, centered: a 200-wide card puts a 100-wide strip at x = 50,
            // vertically centered.
            loadingImage.setWidth(getWidth() / 2f);
            loadingImage.setPosition(getWidth() / 4f, getHeight() / 2f - loadingImage.getHeight() / 2f);
            addActor(loadingImage);
        }
    }
}
