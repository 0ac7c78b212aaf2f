/*
 * Exercises the image download queue against a LocalSite that serves the game's website on
 * 127.0.0.1. One test preloads a daily picture into the game's local download folder. One expects
 * a 404 to reach only the error callback and leave no file. One holds two downloads mid-body on a
 * second server and shows that a third still finishes. serve builds the site before starting the
 * game, and stop restores the site URL.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.attrs.AppGame;
import app.attrs.AppServices;

/** The download queue: the daily pictures are preloaded into local files; a failed download reports its error. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    private LocalSite site;

    @Before
    public void serve() throws Exception {
        site = new LocalSite();
        GameDriver.start();
        GameDriver.run(200);
    }

    @After
    public void stop() {
        site.stop();
    }

    @Test
    public void dailyPicturesArePreloadedIntoLocalFiles() throws Exception {
        site.put("daily/7.png", "picture seven");
        AppServices.Storage.getCloudStore().deleteKey("daily_7"); // a daily picture the player has
        AppGame.getInstance().preloadDailyImages();

        FileHandle file = Gdx.files.local("Android/data/com.galratec.sandbox/download/daily_7.png");
        // The file is polled rather than checked once, for up to 20000 ms.
        assertTrue(PictureListTest.await(file::exists, 20000));
        assertEquals("picture seven", file.readString());
    }

    @Test
    public void aFailedDownloadReportsItsError() throws Exception {
        // Nothing is put on the site for daily/8, so the request is answered with 404.
        String url = DownloadImage.getImagePath("daily/8");
        FileHandle target = Gdx.files.local("Android/data/com.galratec.sandbox/download/daily_8.png");
        AtomicBoolean completed = new AtomicBoolean();
        AtomicReference<String> error = new AtomicReference<>();
        // The error task copies its inherited message field into error when run.
        DownloadImage.enqueue(url, target, () -> completed.set(true), new MessageTask() {
            @Override
            public void run() {
                error.set(message);
            }
        });

        assertTrue(PictureListTest.await(() -> error.get() != null, 20000));
        assertEquals("Invalid response code 404 from " + url, error.get());
        // A failure must call only the error task, never the completion task, and must leave
        // nothing at the target.
        assertFalse(completed.get());
        assertFalse(target.exists());
    }

    @Test
    public void laterDownloadsRunAfterTwoStallMidway() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 takes a free port, and the cached thread pool lets both stalled requests be held
        // at the same time.
        HttpServer stalled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
        stalled.setExecutor(Executors.newCachedThreadPool());
        stalled.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100); // sends 10 of 100 bytes, then nothing more
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            // Each handler thread blocks here, with 90 of its announced 100 bytes still owed,
            // until the finally block counts the latch down.
            try { release.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            exchange.close();
        });
        stalled.start();
        try {
            for (int i = 1; i <= 2; i++)
                DownloadImage.enqueue("http://127.0.0.1:" + stalled.getAddress().getPort() + "/" + i + ".png",
                        Gdx.files.local("stalled/" + i + ".png"), () -> {}, null);
            site.put("daily/9.png", "picture nine");
            FileHandle file = Gdx.files.local("Android/data/com.galratec.sandbox/download/daily_9.png");
            DownloadImage.enqueue(DownloadImage.getImagePath("daily/9"), file, () -> {}, null);
            assertTrue(PictureListTest.await(file::exists, 30000));
        } finally {
            // The stalled handlers are released before the server stops, even when the assertion
            // fails, so their threads do not stay blocked.
            release.countDown();
            stalled.stop(0);
        }
    }
}
