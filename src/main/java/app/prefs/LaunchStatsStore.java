/*
 * Implements Session on two private SharedPreferences files, one for app and launch state and one
 * for the device id and social counters, each opened on first use and then cached. The constructor
 * records the first-launch time once; getFirstId turns it into a day count, reset() increments a
 * launch counter that getElapsed reads, and the four count getters each read a counter and then
 * zero it. apply() writes to disk asynchronously while commit() writes synchronously, so the
 * getters differ in when the zero is persisted.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.sdk.Session;

public class LaunchStatsStore implements Session {
    private final Context context;
    private SharedPreferences appPrefs;
    private SharedPreferences coinPrefs;

    public LaunchStatsStore(Context ctx) {
        this.context = ctx;

        // A stored 0 counts as unset, so the timestamp is written only by the first construction
        // that finds no value.
        if (getAppPrefs().getLong("FIRST_LAUNCH_MILLIS", 0) == 0) {
            SharedPreferences.Editor edit = getAppPrefs().edit();
            edit.putLong("FIRST_LAUNCH_MILLIS", System.currentTimeMillis());
            edit.apply();
        }

    }

    /**
     * Opens the coin preference file on first use and reuses the same instance afterwards.
     */
    private SharedPreferences getCoinPrefs() {
        if (coinPrefs == null) {
            coinPrefs = context.getSharedPreferences("com.galratec.sandbox_COINS",
                    Activity.MODE_PRIVATE);
        }
        return coinPrefs;
    }

    private SharedPreferences getAppPrefs() {
        if (appPrefs == null) {
            appPrefs = context.getSharedPreferences("com.galratec.sandbox_ANDROID",
                    Activity.MODE_PRIVATE);
        }
        return appPrefs;
    }

    @Override
    public long getFirstId() {
        long firstLaunch = getFirstLaunchMillis();
        // Integer division by milliseconds per day gives UTC day numbers; e.g. first launch on day
        // 100, today day 103 and a stored addition of 2 yield 5.
        long firstLaunchDay = firstLaunch / 86400000L;
        long today = System.currentTimeMillis() / 86400000L;
        // The sum is cast to int before being widened back to long, so values outside int range
        // wrap.
        int dif = (int) (today - firstLaunchDay + getAppPrefs().getLong("DAILY_BONUS_DISPLAY_ID_ADDITION", 0L));

        return dif;
    }

    @Override
    public String getId() {
        SharedPreferences prefs = getCoinPrefs();
        String userId = prefs.getString("DEVICE_ID", "");
        // An empty string means no id yet; the first call builds one from the current millis plus
        // ANDROID_ID and stores it, and later calls return the stored value.
        if (userId.contentEquals("")) {
            SharedPreferences.Editor edit = prefs.edit();
            String deviceId = String.valueOf(System.currentTimeMillis()) + "_"
                    + Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            edit.putString("DEVICE_ID", deviceId);
            edit.apply();
            return deviceId;
        } else {
            return userId;
        }
    }

    @Override
    public void setBannerFromIs(boolean flag) {
        SharedPreferences.Editor edit = getAppPrefs().edit();
        edit.putBoolean("USE_IS_BANNER", flag);
        edit.apply();
    }

    /**
     * All three settings go through one editor, so they are applied together; min and max are
     * stored as given, without range checks.
     */
    @Override
    public void setDailyNotifications(boolean enabled, int minDays, int maxDays) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putBoolean("DAILY_QUEST_NOTIFICATION_ENABLED", enabled);
        editor.putInt("DAILY_QUEST_NOTIFICATION_MIN_DAYS", minDays);
        editor.putInt("DAILY_QUEST_NOTIFICATION_MAX_DAYS", maxDays);
        editor.apply();
    }

    /**
     * Stores the given day value under LAST_DAILY_QUEST_LAUNCHED_DAY, overwriting any earlier one.
     */
    @Override
    public void register(long i) {
        SharedPreferences.Editor edit = getAppPrefs().edit();
        edit.putLong("LAST_DAILY_QUEST_LAUNCHED_DAY", i);
        edit.apply();
    }

    @Override
    public long getElapsed() {
        return getAppPrefs().getLong("LAUNCH_COUNTER", 0L);
    }

    /**
     * Returns the pending count and sets it to 0, so a second call returns 0 unless the counter
     * was raised in between.
     */
    @Override
    public int getGotCommentCount() {
        SharedPreferences prefs = getCoinPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        int ret = prefs.getInt("WALL_NOTIFICATION_COMMENTS", 0);
        editor.putInt("WALL_NOTIFICATION_COMMENTS", 0);
        editor.apply();
        return ret;
    }

    @Override
    public void reset() {
        // Despite the name, this increments LAUNCH_COUNTER by one rather than clearing anything;
        // getElapsed reads the result.
        SharedPreferences sp = getAppPrefs();
        SharedPreferences.Editor edit = sp.edit();
        long value = sp.getLong("LAUNCH_COUNTER", 0L) + 1L;
        edit.putLong("LAUNCH_COUNTER", value);
        edit.apply();
    }

    /**
     * Read-and-clear like getGotCommentCount(), but commit() persists the 0 before returning.
     */
    @Override
    public int getCommentCount() {
        // Opens the coin file directly instead of through the cached getter; both use the same
        // file name.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.galratec.sandbox_COINS", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int ret = prefs.getInt("WALL_GIVEN_COMMENTS", 0);
        editor.putInt("WALL_GIVEN_COMMENTS", 0);
        editor.commit();
        return ret;
    }

    @Override
    public int getLikeCount() {
        // Same read-and-clear as getCommentCount, for WALL_GIVEN_LIKES, with a synchronous
        // commit().
        SharedPreferences prefs = context.getSharedPreferences(
                "com.galratec.sandbox_COINS", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int ret = prefs.getInt("WALL_GIVEN_LIKES", 0);
        editor.putInt("WALL_GIVEN_LIKES", 0);
        editor.commit();
        return ret;
    }

    @Override
    public int getGotLikeCount() {
        SharedPreferences prefs = getCoinPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        int ret = prefs.getInt("WALL_NOTIFICATION_LIKES", 0);
        editor.putInt("WALL_NOTIFICATION_LIKES", 0);
        editor.apply();
        return ret;
    }

    public boolean isDailyQuestNotificationEnabled() {
        // Defaults to enabled until setDailyNotifications() stores a value.
        return getAppPrefs().getBoolean("DAILY_QUEST_NOTIFICATION_ENABLED",
                true);
    }

    /**
     * Because the constructor stores the time, this is nonzero once any instance has been created.
     */
    public long getFirstLaunchMillis() {
        return getAppPrefs().getLong("FIRST_LAUNCH_MILLIS", 0);
    }
}
