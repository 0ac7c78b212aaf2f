/*
 * Base for picture card actors in a scene2d Group. It holds the card's index, model, table cell,
 * scroll pane, listener and an InputRouter that reports download state. Subclasses set the model
 * and may swap the loader; isMissing and isDownloading read whichever loader is current. Removing
 * the card from the stage triggers dispose, which subclasses override to free their textures.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Disposable;

import app.download.ImageDownloader;
import com.galratec.sandbox.Utils.TextScaleUtils;
import app.loading.InputRouter;
import app.picture.PictureEntry;
import app.screens.CategoryPanel;

/**
 * Base class for disposable picture actors.
 */
public abstract class BaseCardActor extends Group implements Disposable {


    protected int index;
    protected Cell cell;
    protected CategoryPanel listener;
    protected PictureEntry model;
    /**
     * Default loader; ThumbnailActor replaces it with a ThumbnailLoader in its constructor.
     */
    protected InputRouter loader = new InputRouter(new ImageDownloader());
    protected ScrollPane scrollPane;
    protected String description = "";
    /**
     * Half a percent of the screen width, fixed when the card is built: a 1080-pixel-wide screen
     * gives 5.4.
     */
    public final float padding = Gdx.graphics.getWidth() * 0.005f;
    /**
     * Where this card was made, for the log when a card is found without a parent.
     */
    private final String creationTrace = TextScaleUtils.stackTraceToString(new Exception());

    public BaseCardActor(int index) {
        this.index = index;
    }

    public PictureEntry getModel() {
        return model;
    }

    public String getModelId() {
        // Throws if called before a subclass has assigned model.
        return model.getName();
    }

    @Override
    public void dispose() {

    }

    public String getCreationTrace() {
        return creationTrace;
    }

    public InputRouter getLoader() {
        return loader;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onLoad() {
    }

    public boolean isMissing() {
        return loader.isMissing();
    }

    public boolean canRemove() {
        // Default says the card may not be removed; subclasses may override.
        return false;
    }

    public boolean isDownloading() {
        return loader.isDownloading();
    }

    public boolean hasTexture() {
        // Base cards hold no texture; texture-backed subclasses override this.
        return false;
    }

    public void setScrollPane(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public void setListener(CategoryPanel listener) {
        this.listener = listener;
    }

    public void setCell(Cell cell) {
        this.cell = cell;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null) {
            // A null stage means the actor, or an ancestor, has left the scene graph, so its
            // resources are released at that moment.
            dispose();
        }
    }
}
