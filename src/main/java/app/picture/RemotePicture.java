/*
 * Picture whose id, name, description and URL come from an image source instead of the entry's own
 * fields. Setters for those four do nothing, so copyFrom and setId cannot change them.
 */
package app.picture;

import app.gallery.image.ImageSource;

public class RemotePicture extends PictureEntry {
    protected ImageSource remote;

    @Override
    public void setName(String name) {
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void setUrl(String url) {
    }

    @Override
    public String getId() {
        return this.remote.getId();
    }

    @Override
    public String getName() {
        return this.remote.getName();
    }

    /**
     * Returns the source's path, not a separate description.
     */
    @Override
    public String getDescription() {
        return this.remote.getPath();
    }

    @Override
    public String getUrl() {
        return this.remote.getUrl();
    }

    @Override
    public void setId(String id) {
    }

    /**
     * The source is required: each of the four getters calls it.
     */
    public RemotePicture(ImageSource remote) {
        this.remote = remote;
    }
}
