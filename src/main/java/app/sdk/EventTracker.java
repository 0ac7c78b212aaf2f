/*
 * Declares the analytics hooks the game reports to. There are begin and end calls for
 * initialization, the start screen, the main screen and updates. Other events cover ads, rewards,
 * spending, coins, clicks, screens, errors, purchases, progress and level scores. Coin changes
 * carry a CoinAddType or CoinRemoveType, and purchases carry ImageStats.
 */
package app.sdk;

import app.stats.ImageStats;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;

public interface EventTracker {
    /**
     * Pairs with endInitialization; beginStartScreen, beginMainScreen and beginUpdate have
     * matching end methods.
     */
    void beginInitialization();

    void trackEnd();

    void trackRewardUse(String name, boolean enabled, long value, String label, boolean flag);

    void trackSpend(String name, long value, String label, boolean flag);

    void trackAd(boolean enabled, String name, boolean flag, long value, String label);

    void onPictureRemoved(String name, boolean enabled, long value, String label, boolean flag);

    void onAdRewarded(String s);

    void beginMainScreen();

    void endStartScreen();

    void trackSession();

    void trackTiming(String name, long value, String label);

    void endInitialization();

    void endMainScreen();

    void endUpdate();

    void trackPause();

    void onSynchronizeClosed();

    void trackFlush();

    void onEntryRecorded();

    void setGalleryFilter(String value);

    void trackTag(String value);

    void trackClick(String value);

    void beginUpdate();

    void logCoinsAdded(CoinAddType type, int amount);

    /**
     * Unlike logCoinsAdded, a removal also records a free-text reason next to its CoinRemoveType.
     */
    void logCoinsRemoved(CoinRemoveType type, int count, String reason);

    void setCurrentScreen(String message);

    void trackSource(String source);

    void init();

    void trackValue(String name, int value);

    void trackItem(String base, int level);

    void onAdImpression(String s);

    void trackPurchase(String name, boolean flag, ImageStats stats);

    void onCloudLoadRequested();

    void beginStartScreen();

    void trackTick();

    void trackError(String first, String second);

    void trackScreen(String screen);

    void recordHotPost(String first, String second, String third);

    void logValue(String name, int value);

    void refresh(String label);

    void trackPlace(String first, String second);

    void logHidden(String name);

    void trackProgress(String name, int progress);

    void trackLevelScore(String s, int score);
}
