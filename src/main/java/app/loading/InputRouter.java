/*
 * Picks where a picture entry's image file lives and tracks whether that file is there, on its way
 * or lost. setEntry() chooses the file and resets both flags. Callers then poll fetchFile(), which
 * returns the file once it exists and otherwise starts at most one download. The downloader's
 * callbacks clear downloading and, on error, set failed; both flags are volatile so the polling
 * thread sees changes made in those callbacks.
 */
package app.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.StoragePaths;

import app.download.ImageDownloader;
import app.picture.PictureEntry;

/**
 * Finds the image file of a picture entry and downloads it when it is not there yet.
 */
public class InputRouter {

    protected final ImageDownloader downloader;
    protected PictureEntry entry;
    protected FileHandle file;
    protected String url;
    protected volatile boolean downloading;
    protected volatile boolean failed;

    public InputRouter(ImageDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * A picture already coloured shows its preview, which carries the progress. Otherwise type 0
     * reads its bundled file, an entry with a url its downloaded copy, any other its local file.
     */
    public void setEntry(PictureEntry entry) {
        this.entry = entry;
        // An empty url counts as none, so such an entry is never downloaded.
        boolean remote = entry.getUrl() != null && !entry.getUrl().isEmpty();
        url = remote ? entry.getFullUrl() : null;
        FileHandle preview = entry.getDescription() == null ? null
                : ImageFileStore.findFile(StoragePaths.getPngPath(entry.getDescription()));
        if (preview != null && preview.exists()) {
            file = preview;
        } else if (entry.getType() == 0) {
            file = Gdx.files.internal(entry.getDescription());
        } else if (remote && entry.getType() != 7) {
            file = ImageFileStore.downloadHandle(entry.getUrl().replace('/', '@'),
                    entry.getType() == 3 ? ADescriptor.IMAGE_TYPE.DAILY : ADescriptor.IMAGE_TYPE.DOWNLOAD);
        } else {
            file = entry.getDescription() == null ? null : Gdx.files.local(entry.getDescription());
        }
        // These are reset on every call, so a failure of the previous entry does not mark this one
        // missing.
        downloading = false;
        failed = false;
    }

    public boolean isDownloaded() {
        // Checking downloading first means fetchFile() returns null until the success callback has
        // run, even if the file already exists.
        return !downloading && file != null && file.exists();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * True when there is no file and none can come: no url, or the download failed.
     */
    public boolean isMissing() {
        // Example: no url and no file on disk gives true; with a url and no file it stays false
        // until a download fails.
        return failed || file == null || (url == null && !file.exists());
    }

    /**
     * True once the file is there or can no longer come.
     */
    public boolean isFinished() {
        return isDownloaded() || isMissing();
    }

    public boolean hasProgress() {
        return entry != null && entry.getProgress() != null;
    }

    /**
     * The file when it is there; otherwise starts its download once and returns null.
     */
    public FileHandle fetchFile() {
        if (isDownloaded()) {
            return file;
        }
        // downloading is set before the call, so a poll made before either callback runs cannot
        // start a second download.
        if (!downloading && !isMissing() && downloader != null) {
            downloading = true;
            downloader.downloadImage(url, file, () -> downloading = false, new MessageTask() {
                @Override
                public void run() {
                    failed = true;
                    downloading = false;
                }
            });
        }
        return null;
    }
}
