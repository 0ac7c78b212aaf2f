/*
 * Image keyed by a numeric id, with its key, file name and path all computed by
 * DailyImageRepository from that id; getUrl returns null.
 */
package app.gallery.image;

import app.image.DailyImageRepository;

public class NumericImage implements ImageSource {

    private final long id;

    public NumericImage(long id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return DailyImageRepository.toImageKey(id);
    }

    @Override
    public String getName() {
        return DailyImageRepository.dailyFileName(id);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPath() {
        return DailyImageRepository.dailyFilePath(id);
    }
}
