/*
 * Downloads one image over HTTP into a local file and reports the outcome on the libGDX main
 * thread. enqueue wraps the arguments in a task and hands it to DownloadManager, which calls run()
 * on a worker thread. run downloads through a temporary file, posts either onComplete or the text
 * updater's runnable, marks the task FINISH and asks the manager to process its queue again.
 * Static helpers build image URLs and check availability with a single-entry cache shared by all
 * callers.
 */
package com.galratec.sandbox.download;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.MessageTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import app.attrs.AppServices;
import app.attrs.AppState;

public class DownloadImage {
    private final String url;
    private final FileHandle target;
    private final Runnable onComplete;
    private final MessageTask textUpdater;
    /**
     * Read by DownloadManager and written from the worker thread, hence the synchronized
     * accessors.
     */
    private STATE state = STATE.NEW;
    /**
     * Shared by every instance: together with lastCheckedUrl it holds the answer for the single
     * most recently checked url, which non-forced checks reuse.
     */
    private static boolean fileAvailable = true;
    private static String lastCheckedUrl = "";
    /**
     * Holds the failure text that run() passes to the text updater; it is null when an exception
     * carries no message.
     */
    String errorMessage = "";

    public DownloadImage(String url, FileHandle target, Runnable onComplete, MessageTask textUpdater) {
        this.url = url;
        this.target = target;
        this.onComplete = onComplete;
        this.textUpdater = textUpdater;
    }

    /**
     * Example: imagePath cats/1 yields websiteUrl followed by /cats/1.png.
     */
    public static String getImagePath(String imagePath) {
        return String.format("%s/%s.png", AppState.websiteUrl, imagePath);
    }

    // Downloads into a temporary file first; returns the number of bytes loaded, 0 on failure.
    private int downloadBytes(String url) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            // Chunks are appended to a uniquely named temp file, and only a complete download is
            // moved onto target, so target is never written piece by piece.
            FileHandle tempFile = Gdx.files.local(String.format("temp/%s", UUID.randomUUID()));
            connection = openConnection2(url);
            // Any status but 200 counts as failure; an empty 200 body also returns 0, which run()
            // likewise treats as failure.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int totalBytes = 0;
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    tempFile.writeBytes(buffer, 0, bytesRead, true);
                    totalBytes += bytesRead;
                }
                tempFile.moveTo(target);
                return totalBytes;
            } else {
                errorMessage = String.format("Invalid response code %d from %s", connection.getResponseCode(), url);
                AppServices.Logger2.logException(new Exception(errorMessage));
                Gdx.app.error("#DOWNLOAD", errorMessage);
                return 0;
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
            try {
                if (e.getMessage() != null) {
                    Gdx.app.error("#DOWNLOAD", e.getMessage());
                }
            } catch (Exception e1) {
                AppServices.Logger2.logException(e1);
            }
        } finally {
            // Runs on every path, closing the stream if one was opened and dropping the connection
            // whatever the outcome.
            StreamUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return 0;
    }

    /**
     * If a task for the same url is still pending, the manager keeps that one and drops this one.
     */
    public static void enqueue(String url, FileHandle target, Runnable onComplete, MessageTask textUpdater) {
        DownloadImage downloadTask = new DownloadImage(url, target, onComplete, textUpdater);
        DownloadManager.getInstance().enqueue(downloadTask);
    }

    /**
     * Sets a 10 s connect timeout and a 10 s read timeout.
     */
    private static HttpURLConnection openConnection2(String url) throws IOException {
        URL link;
        link = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) link.openConnection();
        connection.addRequestProperty("User-Agent", "Pixyfy (Android)");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setUseCaches(true);
        connection.connect();
        return connection;
    }

    public static boolean isAvailable(String url) {
        return checkAvailable(url, false);
    }

    // The result for the last checked url is cached unless force is set.
    public static boolean checkAvailable(String url, boolean force) {
        // A null or empty url counts as unavailable and also resets the shared fileAvailable flag.
        if (url == null || url.isEmpty()) {
            fileAvailable = false;
            return false;
        }

        if (!force && url.equals(lastCheckedUrl)) {
            Gdx.app.debug("#DOWNLOAD", String.format("File %s is available: %b", url, fileAvailable));
            return fileAvailable;
        }

        // Recorded before the request, so a request that throws also caches false for this url.
        lastCheckedUrl = url;
        HttpURLConnection connection = null;

        try {
            connection = openConnection2(url);
            // Only the status code is used; the body is never read.
            fileAvailable = connection.getResponseCode() == 200;
        } catch (Exception e) {
            fileAvailable = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Gdx.app.debug("#DOWNLOAD", String.format("File %s is available: %b", url, fileAvailable));
        return fileAvailable;
    }

    public static boolean isQueued(String url) {
        return DownloadManager.getInstance().isQueued(url);
    }

    public synchronized STATE getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Called on an executor thread; the callbacks are posted to the main thread with postRunnable
     * rather than run here.
     */
    public void run() {
        int bytesLoaded = 0;
        long start = TimeUtils.millis();
        bytesLoaded = downloadBytes(url);
        long end = TimeUtils.millis();

        // Example: 51200 bytes in 2000 ms logs about 50 kB and 2 s.
        Gdx.app.log("#DOWNLOAD", String.format("Load %s with size %f kB in %f s", url, bytesLoaded / 1024f, (end - start) / 1000f));

        Runnable callback = null;
        if (bytesLoaded > 0) {
            callback = onComplete;
        } else if (textUpdater != null) {
            // setText returns the runnable posted below; with no text updater a failure posts
            // nothing.
            callback = textUpdater.setText(errorMessage);
        }

        if (callback != null) {
            Gdx.app.postRunnable(callback);
        }
        // Marking FINISH before processQueue lets that call remove this entry and start any
        // waiting NEW tasks.
        setState(STATE.FINISH);
        DownloadManager.getInstance().processQueue();
    }

    public synchronized void setState(STATE state) {
        this.state = state;
    }

    public enum STATE {
        NEW, PROGRESS, FINISH
    }
}
