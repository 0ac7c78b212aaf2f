/*
 * Adds nothing to InputRouter; it only passes the downloader to the parent constructor.
 */
package app.thumbnail;

import app.download.ImageDownloader;
import app.loading.InputRouter;

/**
 * InputRouter of a thumbnail card.
 */
public class ThumbnailLoader extends InputRouter {

    public ThumbnailLoader(ImageDownloader downloader) {
        super(downloader);
    }
}
