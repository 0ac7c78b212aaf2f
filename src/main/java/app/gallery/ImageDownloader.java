/*
 * Hands each image download to DownloadImage.enqueue, passing the URL, the target file, the
 * runnable and the error task through unchanged.
 */
package app.gallery;

import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageDownloader {

    Executor executor = Executors.newSingleThreadExecutor();


    public void download(String url, FileHandle outputStream, Runnable overrideRunnable, MessageTask errorTask) {
        DownloadImage.enqueue(url, outputStream, overrideRunnable, errorTask);
    }


}
