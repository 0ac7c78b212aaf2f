package app.sdk;

import app.stats.ImageStats;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;

/**
 * Analytics events; several methods take similar values in different orders, so check each
 * signature before calling.
 */
public interface EventTracker {
    void trackStart();

    void trackEnd();

    /**
     * Argument order: name, enabled, value, label, flag; trackReward uses the same order.
     */
    void trackRewardUse(String name, boolean enabled, long value, String label, boolean flag);

    /**
     * Has no enabled flag, unlike trackRewardUse.
     */
    void trackSpend(String name, long value, String label, boolean flag);

    /**
     * Here the boolean comes first and the label last, unlike trackReward.
     */
    void trackAd(boolean enabled, String name, boolean flag, long value, String label);

    void trackReward(String name, boolean enabled, long value, String label, boolean flag);

    void onAdRewarded(String s);

    void trackStartup();

    void trackBoot();

    void trackSession();

    void trackTiming(String name, long value, String label);

    void trackLevel();

    void trackQuit();

    void trackResume();

    void trackPause();

    void trackSave();

    void trackFlush();

    void flushEvents();

    void trackChoice(String value);

    void trackTag(String value);

    void trackMode(String value);

    void trackReset();

    /**
     * Coin added and coin removed events take different types and extra arguments.
     */
    void trackCoinAdd(CoinAddType type, int amount);

    void trackCoinRemove(CoinRemoveType type, int count, String reason);

    void trackError(String message);

    void trackSource(String source);

    void trackRetry();

    void trackValue(String name, int value);

    void trackItem(String base, int level);

    void onAdImpression(String s);

    void trackPurchase(String name, boolean flag, ImageStats stats);

    void trackIdle();

    void trackExit();

    void trackTick();

    void trackPair(String first, String second);

    void trackScreen(String screen);

    void trackFunnel(String first, String second, String third);

    void trackCount(String name, int value);

    void trackLabel(String label);

    void trackPlace(String first, String second);

    void trackName(String name);

    void trackProgress(String name, int progress);

    void trackLevelScore(String s, int score);
}
