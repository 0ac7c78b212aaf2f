/*
 * Supplies ImageDownloader objects through the di Provider interface from a lazily created
 * singleton provider, and each get call returns a new downloader rather than a shared one.
 */
package app.gallery;

import di.Provider;

public final class DownloaderProvider implements Provider {
    private abstract static class InstanceHolder {
        static final DownloaderProvider INSTANCE = new DownloaderProvider();
    }

    public static DownloaderProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ImageDownloader createDownloader() {
        return new ImageDownloader();
    }

    @Override
    public ImageDownloader get() {
        return createDownloader();
    }

}
