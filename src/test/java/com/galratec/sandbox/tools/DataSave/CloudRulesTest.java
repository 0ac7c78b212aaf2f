/*
 * Tests the cloud save layer: the ledger arithmetic and merge of ResourceCounter, item replacement
 * and local reload in PictureDataCloudSaver, the retry count of CloudLoadErrorHandler, and round
 * trips where one install writes to a temporary cloud folder and a new install over the same
 * folder reads coins or a coloured picture back. Play Games is driven through its test hooks, and
 * network state through Robolectric's connectivity shadows. The helpers run in order: the game
 * starts, then signIn, then a sync through getServerSync().unload() or the synchronize dialog. The
 * @After step turns auto sync off and clears the sign-in and cloud folder, so no test inherits
 * them.
 */
package com.galratec.sandbox.tools.DataSave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.Utils.Tally;
import com.galratec.sandbox.actors.PictureActor;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.screens.ColoringJobTest;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Translations;
import com.galratec.sandbox.tools.Cloud.CloudLoadErrorHandler;
import com.galratec.sandbox.tools.Cloud.ColoredPictureJson;
import com.galratec.sandbox.utils.CallbackFactory;
import com.google.android.gms.games.PlayGames;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.dialog.SynchronizeDialog;
import app.picture.PictureEntry;
import app.prefs.LaunchStatsStore;
import app.zenvadex.PictureDataCloudSaver;
import app.zenvadex.SaveDataItem;
import eventbus.EventBus;

/** Rules of the cloud save: the coin ledger merge, the picture save items, a failed cloud load; a second device's load from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {
    @After
    public void signOut() {
        AppState.autoSyncSetting.set(false);
        PlayGames.signOutForTest();
        PlayGames.setCloudDirForTest(null);
    }

    /**
     * Gives the active network the INTERNET capability through Robolectric's shadows, so code that
     * checks connectivity sees the device online.
     */
    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /**
     * Order matters: the network is up and the cloud folder set before signInForTest, and
     * checkAvailability then makes Storage pick up the sign-in; the wait fails after 5000 ms.
     */
    private static void signIn(File cloud) {
        online();
        PlayGames.setCloudDirForTest(cloud);
        PlayGames.signInForTest("player1");
        AppServices.Storage.checkAvailability();
        assertTrue(GameDriver.runUntil(() -> AppServices.Storage.isSignedIn(), 5000));
    }

    /**
     * Unlike startGame, also waits for a positive coin count, so the starting coins are in before
     * a test reads or syncs them.
     */
    private static ActivityController<AndroidLauncher> launch() {
        ActivityController<AndroidLauncher> launcher = GameDriver.launcher();
        assertTrue(GameDriver.runUntil(() -> AppServices.Storage.isLoaded() && AppServices.Storage.getCloudStore().getCoins() > 0, 10000));
        GameDriver.run(500);
        return launcher;
    }

    /**
     * Waits only for Storage to load; coins may still be zero.
     */
    private static void startGame() {
        GameDriver.start();
        assertTrue(GameDriver.runUntil(() -> AppServices.Storage.isLoaded(), 10000));
        GameDriver.run(500);
    }

    /** A new install: no local files, no prefs; the same player and cloud folder. */
    private static void newInstall() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        File data = ctx.getFilesDir().getParentFile();
        // listFiles gives null when the folder is missing, and the empty array covers that case.
        File[] prefs = new File(data, "shared_prefs").listFiles();
        for (File f : prefs == null ? new File[0] : prefs)
            ctx.getSharedPreferences(f.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        for (String dir : new String[] {"files", "shared_prefs"})
            try (Stream<Path> files = Files.walk(new File(data, dir).toPath())) {
                // Reverse order visits children before their folder, so each folder is already
                // empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
    }

    @Test
    public void theLedgerFloorsItsTotalAndMergesTheLargerCountsPerLabel() {
        // Set before the counter is built, since this test runs the ledger without starting the
        // game.
        AppServices.IdGenerator = new LaunchStatsStore(RuntimeEnvironment.getApplication());
        ResourceCounter coins = new ResourceCounter("coins");
        coins.adjust(10);
        coins.adjust(-3);
        // The total keeps the net while the counts keep every step: +10 and -3 give 7, with counts
        // 10 and 3.
        assertEquals(7, coins.getTotal());
        assertEquals(10, coins.baseEntry.getPositiveCount());
        assertEquals(3, coins.baseEntry.getNegativeCount());
        // Two more -5 would reach -3, which floors to 0, while the negative count grows to 3 + 5 +
        // 5 = 13.
        coins.adjust(-5);
        coins.adjust(-5);
        assertEquals(0, coins.getTotal());
        assertEquals(13, coins.baseEntry.getNegativeCount());

        // The total is the floored sum over all labels: base 10 - 13 plus B 5 - 1 gives 1.
        assertTrue(coins.merge(new Tally("B", 5, 1)));
        assertEquals(1, coins.getTotal());
        // Merge keeps the larger count on each side, 5 over 2 and 4 over 1, and returns true
        // because something changed.
        assertTrue(coins.merge(new Tally("B", 2, 4)));
        assertEquals(5, coins.getEntries().get("B").getPositiveCount());
        assertEquals(4, coins.getEntries().get("B").getNegativeCount());
        // (5, 4) equals what B already holds, so merge returns false; the sum 10 - 13 + 5 - 4 = -2
        // floors to 0.
        assertFalse(coins.merge(new Tally("B", 5, 4)));
        assertEquals(0, coins.getTotal());
    }

    @Test
    public void aPictureSaveItemIsReplacedOnlyByANewerOneAndReadBackFromTheLocalFile() {
        startGame();
        PictureDataCloudSaver saver = AppServices.Storage.getFriends();
        // Only an item with a later lastModified replaces the stored one: 1000 after 2000 is
        // ignored, and 3000 replaces it with state 1.
        saver.putItemAndFlush("cloud_rt", new SaveDataItem(2000, (byte) 1, (short) 2));
        saver.putItemAndFlush("cloud_rt", new SaveDataItem(1000, (byte) 1, (short) 0));
        assertEquals(2000, saver.getItem("cloud_rt").getLastModified());
        saver.putItemAndFlush("cloud_rt", new SaveDataItem(3000, (byte) 1, (short) 1));
        assertEquals(1, saver.getItem("cloud_rt").getState());

        // a second saver over the same local file (auto sync is off: no cloud load starts)
        PictureDataCloudSaver[] reread = new PictureDataCloudSaver[1];
        // The new saver is built and loaded again on each poll, for up to 5000 ms, until its item
        // carries lastModified 3000.
        assertTrue(GameDriver.runUntil(() -> {
            reread[0] = new PictureDataCloudSaver(new CallbackFactory(null), new ColoredPictureJson());
            reread[0].loadLocal();
            SaveDataItem item = reread[0].getItem("cloud_rt");
            return item != null && item.getLastModified() == 3000;
        }, 5000));
        assertEquals(1, reread[0].getItem("cloud_rt").getState());
        // Every item above was given type 1, so the reload keeps the type as well as the state.
        assertEquals(1, reread[0].getItem("cloud_rt").getType());
    }

    @Test
    public void aFailedCloudLoadRetriesFiveTimesThenFinishesThePicture() {
        startGame();
        signIn(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud"));

        // Nothing is ever put in the cloud folder for cloud_missing, so the test expects every
        // download of it to fail.
        PictureEntry picture = new PictureEntry("cloud_missing");
        int[] retries = new int[1];
        // The retry callback counts into a one-element array, because a lambda can't assign a
        // local variable.
        CloudLoadErrorHandler handler = new CloudLoadErrorHandler(picture, () -> retries[0]++, false);
        // each error report retries until five are stored; the next one gives up (a failed load reports twice:
        // its failure listener, then its complete listener)
        for (int i = 0; i < 10 && AppServices.Storage.getFriends().getItem("cloud_missing") == null; i++) {
            int before = retries[0];
            AppServices.Storage.downloadFile("cloud_missing", Gdx.files.local("cloud_missing.tmp"), () -> { }, handler);
            // Each round waits for two more retry calls, since one failed load reports twice, or
            // for the give-up item.
            assertTrue(GameDriver.runUntil(() -> retries[0] >= before + 2 || AppServices.Storage.getFriends().getItem("cloud_missing") != null, 5000));
        }
        // The picture's error counter pref must read 0; its -1 default shows only if the key is
        // absent.
        assertTrue(GameDriver.runUntil(() -> AppGame.getInstance().getPrefs().getInteger("cloud_error_cloud_missing", -1) == 0, 5000));
        // Five retries in all; after giving up, the picture is featured and saved with state 1.
        assertEquals(5, retries[0]);
        assertTrue(picture.isFeatured());
        assertEquals(1, AppServices.Storage.getFriends().getItem("cloud_missing").getState());
    }

    @Test
    public void aFreshAppOverTheSameCloudFolderGetsTheCoinsBack() throws IOException {
        // A new temporary folder, so no cloud files from another test are read.
        File cloud = Files.createTempDirectory("cloud").toFile();
        ActivityController<AndroidLauncher> first = launch();
        AppState.autoSyncSetting.set(true);
        signIn(cloud);
        int coins = AppServices.Storage.getCloudStore().getCoins();
        AppGame.getInstance().getServerSync().unload(); // the synchronize dialog's sync
        // Polls the cloud folder tree for a non-empty file whose name starts with coins.data; an
        // IO error counts as not there yet.
        assertTrue(GameDriver.runUntil(() -> {
            try (Stream<Path> files = Files.walk(cloud.toPath())) {
                return files.anyMatch(f -> f.getFileName().toString().startsWith("coins.data") && f.toFile().length() > 0);
            } catch (IOException e) {
                return false;
            }
        }, 10000));
        AppState.autoSyncSetting.set(false);
        // The first activity is destroyed before its storage is wiped.
        first.pause().stop().destroy();

        newInstall();
        launch();
        signIn(cloud);
        AppGame.getInstance().getServerSync().unload();
        // the cloud's ledger entries join the new install's own first-open coins
        int firstOpen = AppServices.settings.getCoinAmount(CoinAddType.FIRST_OPEN);
        // The new install's coins must equal the old install's plus one first-open grant: 100
        // before and a grant of 50 must reach 150.
        assertTrue(GameDriver.runUntil(() -> AppServices.Storage.getCloudStore().getCoins() == coins + firstOpen, 15000));
    }

    /** Runs frames for ms of real time (the game sends its save to the cloud at most once per 3 s). */
    private static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The time limit is three times ms, so the loop ends on the clock unless frames stall.
        GameDriver.runUntil(() -> System.currentTimeMillis() > end, ms * 3);
    }

    @Test
    public void aSaveThatCouldNotReachTheCloudIsSentByTheNextSync() throws IOException {
        File cloud = Files.createTempDirectory("cloud").toFile();
        startGame();
        AppState.autoSyncSetting.set(true);
        signIn(cloud);
        // The cloud copy of the save in the signed-in player's folder; local is the game's own
        // file that it must match.
        File sent = new File(cloud, "player1/snapshots/COINS_SAVE.data");
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local_gp_data.txt");
        // The first upload after sign-in must land before the session is cut.
        assertTrue(GameDriver.runUntil(sent::isFile, 5000));
        // a daily picture is opened while the cloud can't be reached (the Play Games session is lost)
        PlayGames.signOutForTest();
        // 3500 ms passes the 3 s send interval, so the next send is tried while signed out.
        runFor(3500);
        // Deleting daily_1 changes the save while it can't reach the cloud.
        AppServices.Storage.getCloudStore().deleteKey("daily_1");
        GameDriver.run(1000);
        // back online, the synchronize dialog's sync sends the save
        PlayGames.signInForTest("player1");
        // Another interval after sign-in passes before the sync runs.
        runFor(3500);
        AppGame.getInstance().getServerSync().unload();
        assertTrue(GameDriver.runUntil(() -> {
            try {
                // The cloud file must equal the local file byte for byte; a read error counts as
                // not yet.
                return Arrays.equals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(local.toPath()));
            } catch (IOException e) {
                return false;
            }
        }, 10000));
    }

    /** Opens the synchronize dialog from the menu as a player does and taps its button with the text of the key. */
    private static void tapInSyncDialog(String key) {
        MainScreen screen = (MainScreen) GameDriver.screen();
        // The menu button is matched by identity with the skin's "menu" style.
        Actor menu = GameDriver.find(a -> a instanceof Button && ((Button) a).getStyle() == AppGame.getCurrentSession().getUiSkin().get("menu", Button.ButtonStyle.class));
        String sync = Translations.get("MAIN_HAMBURGER_MENU_SYNCHRONIZE_SETTINGS");
        // a dialog that the start shows late (bonus, prompts) closes first; the menu's item reads so, and opens the dialog, while signed in and not syncing
        for (int i = 0; i < 5 && GameDriver.find(a -> a instanceof SynchronizeDialog) == null; i++) {
            for (int k = 0; k < 5 && screen.getCloseDialogManager().closeTop(); k++) GameDriver.run(500);
            GameDriver.tap(menu);
            GameDriver.runUntil(() -> GameDriver.withText(sync) != null, 3000);
            Actor item = GameDriver.withText(sync);
            // The item is tapped only if it was found and can be tapped; otherwise the loop tries
            // again, five rounds at most.
            if (item != null && GameDriver.tappable(item)) GameDriver.tap(item);
            GameDriver.runUntil(() -> GameDriver.find(a -> a instanceof SynchronizeDialog) != null, 2000);
        }
        // the dialog counts the pictures to sync first; its buttons act once that is done
        assertTrue(GameDriver.runUntil(() -> !AppGame.getInstance().getServerSync().isLoading(), 5000));
        GameDriver.run(1000);
        // The button is found by the translated text of the given key.
        Actor button = GameDriver.withText(Translations.get(key));
        assertTrue(GameDriver.describe(), button != null && GameDriver.tappable(button));
        GameDriver.tap(button);
    }

    /** A device's start: a fresh process (no subscriber left from an earlier program), up to the gallery and the dialogs of its start. */
    private static ActivityController<AndroidLauncher> startDevice() {
        EventBus.clear();
        ActivityController<AndroidLauncher> launcher = launch();
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof MainScreen));
        GameDriver.run(1000);
        return launcher;
    }

    /** The states of the tiles of the picture's first chunk. */
    private static String tiles(ADescriptor picture) {
        StringBuilder states = new StringBuilder();
        // Appends each tile's state ordinal, column by column, so two pictures compare as strings:
        // states 0, 1, 0 read "010".
        for (Tile[] column : picture.getSettings().getChunk(0, 0)) for (Tile tile : column) states.append(tile.getState().ordinal());
        return states.toString();
    }

    @Test
    public void aSecondDeviceLoadsAColouredPictureFromTheCloudThroughTheSyncDialog() throws Exception {
        File cloud = Files.createTempDirectory("cloud").toFile();
        ActivityController<AndroidLauncher> first = startDevice();
        // device A: a tile coloured before signing in, then auto sync on and the dialog's sync
        ColoringJobTest.openAPicture();
        TileMap map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        ADescriptor picture = GameDriver.picture(map);
        ColoringJobTest.colourATile(map, picture);
        // The image key and the tile string are taken on device A after colouring, to compare on
        // device B.
        String id = picture.getImageKey(), tiles = tiles(picture);
        for (int i = 0; i < 5 && !(GameDriver.screen() instanceof MainScreen); i++) GameDriver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 3000));
        // Auto sync is on before sign-in, so the dialog offers the sync; it is turned off again
        // before the activity is destroyed.
        AppState.autoSyncSetting.set(true);
        signIn(cloud);
        tapInSyncDialog("START_SYNCHRONIZATION");
        assertTrue(GameDriver.runUntil(() -> !AppGame.getInstance().getServerSync().isLoading(), 15000));
        AppState.autoSyncSetting.set(false);
        first.pause().stop().destroy();

        // device B: a new install over the same cloud folder loads from the cloud, lists the picture and opens it as A left it
        newInstall();
        startDevice();
        signIn(cloud);
        // LOAD_FROM_CLOUD pulls A's save into the new install.
        tapInSyncDialog("LOAD_FROM_CLOUD");
        assertTrue(GameDriver.runUntil(() -> !AppGame.getInstance().getServerSync().isLoading(), 15000));
        MainScreen screen = (MainScreen) GameDriver.screen();
        for (int i = 0; i < 5 && screen.getCloseDialogManager().closeTop(); i++) GameDriver.run(500);
        GameDriver.tap(GameDriver.withText(Translations.get("BOTTOM_MY_PICTURES")));
        Actor[] card = new Actor[1];
        // Polls for a tappable card on My Pictures whose model id is A's image key, keeping it in
        // a one-element array for use after the lambda.
        assertTrue(GameDriver.runUntil(() -> (card[0] = GameDriver.find(a -> a instanceof PictureActor
                && id.equals(((PictureActor) a).getModel().getId()) && GameDriver.tappable(a))) != null, 5000));
        GameDriver.tap(card[0]);
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null));
        // The first chunk's tile states must equal A's, so the colouring came across and not only
        // the picture.
        assertEquals(tiles, tiles(GameDriver.picture((TileMap) GameDriver.find(a -> a instanceof TileMap))));
    }
}
