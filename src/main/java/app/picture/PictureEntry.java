/*
 * Mutable record for one picture in the gallery: identity, text, URL, a byte type code, display
 * flags, timestamps and optional progress. setImageType turns the descriptor's image kind into the
 * byte code that isCustom and subclasses read. copyFrom copies the state of another entry but not
 * its id, and reset clears per-session flags while keeping identity, lock, hidden state and times.
 */
package app.picture;

import app.attrs.AppState;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

public class PictureEntry {
    private String pictureId = null;
    private String name = null;
    private String description = null;
    private String url = null;

    /**
     * Codes set here are 0 to 5 and 7 through setImageType; subclasses set others, such as 6 for
     * premium pictures.
     */
    protected byte type = 0;
    protected boolean featured = false;
    protected boolean selected = false;
    protected boolean favorite = false;
    protected long lastUsed = 0L;
    protected boolean hidden = false;
    protected boolean locked = false;
    protected boolean owned = false;
    protected long createdAt = 0L;
    protected PictureProgress progress = null;
    protected boolean highlighted = false;

    /**
     * For subclasses that supply their identity another way.
     */
    protected PictureEntry() {
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Any image kind not listed in the switch leaves the current type unchanged.
     */
    public void setImageType(ADescriptor.IMAGE_TYPE type) {
        switch (type) {
            case NORMAL:
                this.setType((byte) 0);
                return;
            case DAILY:
                this.setType((byte) 3);
                return;
            case USER:
                this.setType((byte) 2);
                return;
            case DRAW:
                this.setType((byte) 4);
                return;
            case DOWNLOAD:
                this.setType((byte) 1);
                return;
            case SPECIAL:
                this.setType((byte) 5);
                return;
            case MAP:
                this.setType((byte) 7);
                return;
        }
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedNow() {
        this.setCreatedAt(TimeUtils.millis());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLastUsed(long time) {
        this.lastUsed = time;
    }

    public PictureEntry withHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // Types 2 and 4 are user-made pictures.
    public boolean isCustom() {
        return this.getType() == 2
                || this.getType() == 4;
    }

    /**
     * Every field except the id is copied, through the setters, so subclass overrides of those
     * setters apply. The progress object is shared by reference, not duplicated.
     */
    public void copyFrom(PictureEntry other) {
        this.setName(other.getName());
        this.setDescription(other.getDescription());
        this.setType(other.getType());
        this.setUrl(other.getUrl());
        this.setFeatured(other.isFeatured());
        this.setSelected(other.isSelected());
        this.setFavorite(other.isFavorite());
        this.setLastUsed(other.getLastUsed());
        this.setHidden(other.isHidden());
        this.setLocked(other.isLocked());
        this.setOwned(other.isOwned());
        this.setCreatedAt(other.getCreatedAt());
        this.withHighlighted(other.isHighlighted());
        this.setProgress(other.progress);
    }

    public PictureProgress getProgress() {
        return progress;
    }

    /**
     * Built from the site base URL and getUrl, so subclasses that override getUrl change the
     * result.
     */
    public String getFullUrl() {
        return AppState.websiteUrl + this.getUrl();
    }

    public String getId() {
        return this.pictureId;
    }

    public byte getType() {
        return this.type;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public long getLastUsed() {
        return this.lastUsed;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isOwned() {
        return this.owned;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * True for a started picture under 5 percent done: a fraction of 0.03 gives true, 0.05 gives
     * false, and no progress gives false.
     */
    public boolean isJustStarted() {
        return this.getProgress() != null && this.getProgress().getFraction() < 0.05F;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * Locked, hidden, type, times, name, description, URL and id are kept.
     */
    public void reset() {
        this.setFeatured(false);
        this.setSelected(false);
        this.setFavorite(false);
        this.setOwned(false);
        this.setProgress(null);
        this.withHighlighted(false);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setProgress(PictureProgress progress) {
        this.progress = progress;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(String id) {
        this.pictureId = id;
    }

    public PictureEntry(String pictureId) {
        this.setId(pictureId);
    }
}
