/*
 * Checks how the game fetches images2.txt from a LocalSite. A fetched list is stored and its
 * online pictures appear in the gallery. Another fetch within the same hour is skipped, and a list
 * whose first line differs is dropped without saving anything. The hour is kept in the prefs key
 * lastOnlineListUpdateHours, which the first test moves back by one to allow a second fetch. await
 * lets the game and the download threads advance together until a condition holds or real time
 * runs out.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.Utils.PictureStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.download.OnlineImageList;
import app.picture.PictureEntry;

/** The online picture list: images2.txt from the website, fetched at most once an hour, refused with a wrong first line. */
@RunWith(RobolectricTestRunner.class)
public class PictureListTest {
    /**
     * Its first line is the one the game accepts; the second test changes only that line and the
     * list is refused.
     */
    private static final String LIST = "pictures/1.png,576,1\nonline/zebra.png,300,2\n";
    private LocalSite site;

    @Before
    public void serve() throws Exception {
        site = new LocalSite();
    }

    @After
    public void stop() {
        site.stop();
    }

    /** Runs the game until the condition holds, giving the download threads real time. */
    static boolean await(BooleanSupplier condition, long realMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + realMillis;
        // Each round runs 100 ms of game and sleeps 20 ms of real time, so callbacks on the game
        // thread and the download threads both move forward.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            GameDriver.run(100);
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met during the last round still counts.
        return condition.getAsBoolean();
    }

    private static boolean inGallery(String picture) {
        for (Object entry : AppGame.getInstance().getServiceConfig().listKeys())
            if (((PictureEntry) entry).getId().endsWith("down_online@" + picture + ".png")) return true;
        return false;
    }

    @Test
    public void theListIsFetchedAtMostHourlyAndTheGalleryRebuiltWhenItChanged() throws Exception {
        site.put("images2.txt", LIST);
        GameDriver.start();
        assertTrue(await(() -> inGallery("zebra"), 20000));
        assertEquals(1, site.requests("images2.txt"));
        PictureStore store = AppGame.getInstance().getServiceConfig().getRepository();
        assertEquals(LIST, store.getDownloadImagesFile().readString());

        // The count staying at one after this call shows that the hourly limit held.
        OnlineImageList.updateOnlineImages(store); // within the same hour
        GameDriver.run(500);
        assertEquals(1, site.requests("images2.txt"));

        String longer = LIST + "online/lion.png,300,3\n";
        site.put("images2.txt", longer);
        Preferences prefs = AppGame.getInstance().getPrefs();
        // Moves the stored hour back by one instead of waiting an hour, so the next update counts
        // as due.
        prefs.putLong("lastOnlineListUpdateHours", prefs.getLong("lastOnlineListUpdateHours") - 1);
        OnlineImageList.updateOnlineImages(store); // an hour later
        assertTrue(await(() -> inGallery("lion"), 20000));
        assertEquals(2, site.requests("images2.txt"));
        // The stored file is replaced by the longer list, not appended to.
        assertEquals(longer, store.getDownloadImagesFile().readString());
    }

    @Test
    public void aListWithAWrongFirstLineIsRefused() throws Exception {
        site.put("images2.txt", "pictures/2.png,576,1\nonline/zebra.png,300,2\n");
        GameDriver.start();
        String url = AppState.websiteUrl + "/images2.txt";
        // Waits until the single request has been made and the download has left the queue, so
        // nothing is checked while it is still running.
        assertTrue(await(() -> site.requests("images2.txt") == 1 && !com.galratec.sandbox.download.DownloadImage.isQueued(url), 20000));
        GameDriver.run(500); // the download's callback runs on the game thread

        assertFalse(AppGame.getInstance().getServiceConfig().getRepository().getDownloadImagesFile().exists());
        assertFalse(AppGame.getInstance().getPrefs().contains("lastOnlineListUpdateHours"));
        assertFalse(inGallery("zebra"));
    }
}
