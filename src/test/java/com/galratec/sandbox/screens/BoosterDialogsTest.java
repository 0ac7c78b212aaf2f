/*
 * Drives the colouring screen through GameDriver to check what happens when the bomb booster runs
 * out. Before each test the program starts at main, a picture is opened with ColoringJobTest's
 * helper and the first-start tutorial is closed; map and picture then hold the open TileMap and
 * its descriptor for the helpers. A bomb is spent by tapping the bomb button and then a clean
 * tile. The first test covers the rewarded-ad refill; the second disables the ad and covers the
 * coin store and the coin purchase. Bomb counts are checked both in AppState and in the counter
 * label beside the bomb button.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.Utils.UpdateReason;
import com.galratec.sandbox.actors.CoinsDialog;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.tools.Translations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.dialog.BoosterRewardDialog;
import app.dialog.OutOfBoosterDialog;
import app.dialog2.AdPromptLayout;

/** Boosters in the colouring screen: out of bombs, a rewarded ad or coins bring more. */
@RunWith(RobolectricTestRunner.class)
public class BoosterDialogsTest {
    private TileMap map;
    private ADescriptor picture;

    @Before
    public void openAPicture() throws Exception {
        GameDriver.startAtMain();
        ColoringJobTest.openAPicture();
        map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        picture = GameDriver.picture(map);
        // the first-start tutorial covers the picture: the back key closes it
        for (int i = 0; i < 10 && !onMap(map.getWidth() / 2, map.getHeight() / 2); i++) {
            GameDriver.key(KeyEvent.KEYCODE_BACK);
            GameDriver.run(1000);
        }
    }

    private boolean onMap(float x, float y) {
        // Converts a map-local point to stage coordinates; hit with touchable true returns the
        // topmost touchable actor, so this is true only when nothing covers that point.
        Vector2 at = map.localToStageCoordinates(new Vector2(x, y));
        return map.getStage().hit(at.x, at.y, true) == map;
    }

    /** Taps a clean tile that shows on screen, uncovered. */
    private void tapACleanTile() {
        // The +2 offsets move the tap just inside the tile's corner, so it does not land on the
        // tile's edge.
        Tile tile = ColoringJobTest.visibleTile(map, picture);
        if (tile == null) throw new AssertionError("no clean tile on screen:\n" + GameDriver.describe());
        Vector2 at = map.getStage().stageToScreenCoordinates(new Vector2(tile.getX() + 2, tile.getY() + 2));
        GameDriver.tapAt(at.x, at.y);
        GameDriver.run(1000);
    }

    private static Button bomb() {
        // The bomb button is found by its actor name, "bomb".
        return (Button) GameDriver.find(a -> "bomb".equals(a.getName()));
    }

    private static String bombCount() {
        // The counter is the TextButton that shares the bomb button's parent; with none found the
        // count reads as an empty string.
        Actor counter = GameDriver.find(a -> a instanceof TextButton && a.getParent() == bomb().getParent());
        return counter == null ? "" : GameDriver.text(counter);
    }

    @Test
    public void usingTheLastBombOffersAnAdThatGrantsBombs() {
        // Starting from one bomb, a single use empties the counter.
        AppState.updateBombCount(1, UpdateReason.NONE);
        GameDriver.run(500);
        GameDriver.tap(bomb());
        assertSame(TileMap.MODE.BOMB, map.getMode());
        tapACleanTile();
        assertEquals(0, AppState.getBombCounter().getValue());
        assertTrue(bomb().isDisabled());

        Actor offer = GameDriver.find(a -> a instanceof OutOfBoosterDialog);
        assertNotNull("out of bombs:\n" + GameDriver.describe(), offer);
        // Tapping the ad prompt inside the out-of-bombs dialog plays the rewarded ad; two seconds
        // of run let the reward arrive.
        GameDriver.tap(GameDriver.find(a -> a instanceof AdPromptLayout && a.isDescendantOf(offer)));
        GameDriver.run(2000);

        // The grant comes from settings rather than a fixed number; with a grant of 3 the reward
        // dialog must show "3x" and the counter "3".
        int granted = AppServices.settings.getBombRewardCount();
        assertEquals(granted, AppState.getBombCounter().getValue());
        assertNull(GameDriver.find(a -> a instanceof OutOfBoosterDialog));
        Actor reward = GameDriver.find(a -> a instanceof BoosterRewardDialog);
        assertNotNull("the reward is shown:\n" + GameDriver.describe(), reward);
        assertNotNull(GameDriver.find(a -> (granted + "x").equals(GameDriver.text(a)) && a.isDescendantOf(reward)));
        assertFalse(bomb().isDisabled());
        assertEquals(String.valueOf(granted), bombCount());
        // The map stays in BOMB mode after the refill, so the next tile tap spends a bomb at once.
        assertSame(TileMap.MODE.BOMB, map.getMode());

        // After NO_THANKS closes the reward dialog, one more tile takes the count down by one, for
        // example from 3 to 2, in both the state and the label.
        GameDriver.tap(GameDriver.find(a -> Translations.get("NO_THANKS").equals(GameDriver.text(a)) && a.isDescendantOf(reward)));
        tapACleanTile();
        assertEquals(granted - 1, AppState.getBombCounter().getValue());
        assertEquals(String.valueOf(granted - 1), bombCount());
    }

    @Test
    public void withoutAnAdBombsAreBoughtWithCoinsWhenThereAreEnough() throws Exception {
        // no rewarded ad has loaded (as with no network): the stand-in's ad is marked not ready
        java.lang.reflect.Field ready = Class.forName("com.applovin.mediation.ads.FullscreenAd").getDeclaredField("ready");
        ready.setAccessible(true);
        ready.set(MaxRewardedAd.getInstance("rewarded"), false);
        assertFalse(AppServices.ads.isRewardedReady());
        int price = AppServices.settings.getBombPrice();
        // Coins are set one below the price (a price of 100 leaves 99), so buying is impossible
        // once the last bomb is used.
        setCoins(price - 1);
        AppState.updateBombCount(1, UpdateReason.NONE);
        GameDriver.run(500);
        GameDriver.tap(bomb());
        tapACleanTile();

        // the last bomb is used up: too few coins to buy more, so the coin store opens
        Actor store = GameDriver.find(a -> a instanceof CoinsDialog);
        assertNotNull("the coin store:\n" + GameDriver.describe(), store);
        // The coin store opens in place of the Dialog2 offer, and the coins and bomb count stay
        // untouched.
        assertNull(GameDriver.find(a -> a instanceof Dialog2));
        assertEquals(price - 1, coins());
        assertEquals(0, AppState.getBombCounter().getValue());
        // The store's close button is identified by comparing its drawable with the skin's
        // close-button drawable.
        Drawable close = AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_close_button");
        GameDriver.tap(GameDriver.find(a -> a instanceof Image && ((Image) a).getDrawable() == close && a.isDescendantOf(store)));
        GameDriver.run(1000);
        assertNull(GameDriver.find(a -> a instanceof CoinsDialog));

        // with enough coins, a tap on the empty bomb offers three for the price
        setCoins(price);
        // With exactly the price in coins, tapping the emptied bomb opens the offer, whose text
        // must contain the price.
        GameDriver.tap(bomb());
        Dialog2 offer = (Dialog2) GameDriver.find(a -> a instanceof Dialog2);
        assertNotNull("the coin offer:\n" + GameDriver.describe(), offer);
        assertNotNull(GameDriver.find(a -> GameDriver.text(a) != null && GameDriver.text(a).contains(String.valueOf(price)) && a.isDescendantOf(offer)));
        // Accepting spends the whole balance and sets the count to 3 in both state and label, and
        // the offer closes.
        GameDriver.tap(offer.getYes());
        assertEquals(0, coins());
        assertEquals(3, AppState.getBombCounter().getValue());
        assertEquals("3", bombCount());
        assertFalse(bomb().isDisabled());
        assertNull(GameDriver.find(a -> a instanceof Dialog2));
    }

    private static int coins() {
        // Reads the balance from the cloud store on every call, so it always reflects the latest
        // add or spend.
        return AppServices.storage.getCloudStore().getCoins();
    }

    private static void setCoins(int amount) {
        // Moves the balance to exactly amount: from 50 to 99 adds 49 as a REWARD_AD; from 120 to
        // 100 spends 20 as BOMBS_BOUGHT; an equal balance spends 0.
        if (amount > coins()) AppServices.storage.getCloudStore().addCoins(amount - coins(), CoinAddType.REWARD_AD);
        else AppServices.storage.getCloudStore().spendCoins(coins() - amount, CoinRemoveType.BOMBS_BOUGHT, "");
        GameDriver.run(300);
    }
}
