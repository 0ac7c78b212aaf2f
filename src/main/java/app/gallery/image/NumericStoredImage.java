/*
 * Image keyed by a numeric id whose strings come from SpecialImageRepository: getId uses
 * specialImageName, getName uses specialKey and getPath uses specialFilePath; getUrl returns null.
 */
package app.gallery.image;

import app.image.SpecialImageRepository;

public class NumericStoredImage implements ImageSource {

    private final long id;

    public NumericStoredImage(long id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return SpecialImageRepository.specialImageName(id);
    }

    @Override
    public String getName() {
        return SpecialImageRepository.specialKey(id);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPath() {
        return SpecialImageRepository.specialFilePath(id);
    }
}
