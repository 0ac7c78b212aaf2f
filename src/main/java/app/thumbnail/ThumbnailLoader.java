package app.thumbnail;

import app.download.ImageDownloader;
import app.loading.InputRouter;

/**
 * InputRouter of a thumbnail card, which also tells when loading has come to an end.
 */
public class ThumbnailLoader extends InputRouter {

    public ThumbnailLoader(ImageDownloader downloader) {
        super(downloader);
    }

    /**
     * True once the file is there or can no longer come.
     */
    public boolean isFinished() {
        return isDownloaded() || isMissing();
    }
}
