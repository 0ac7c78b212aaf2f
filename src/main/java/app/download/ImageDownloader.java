/*
 * Hands an image download to the shared download manager's queue and returns true as soon as it is
 * queued, whatever the download's outcome.
 */
package app.download;

import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;
import com.galratec.sandbox.download.DownloadManager;

public class ImageDownloader  {


    public boolean downloadImage(String url, FileHandle destination, Runnable callback, MessageTask updater) {
        DownloadManager.getInstance().enqueue(new DownloadImage(url, destination, callback, updater));
        return true;
    }

    
}
