/*
 * Keeps seven long times for days 1 to 7 in an array mirrored in SharedPreferences; load fills
 * every slot and writes defaults back for missing keys, while save updates one slot and commits
 * it.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public class NotifyTimeStore {

    private static String keyPrefix = "NOTIFY_TIME_";

    private long[] dayTimes = new long[7];

    private void checkDay(int day) {
        if (day < 1 || day > 7) {
            throw new InvalidParameterException(
                    "Function accepts only values between [1, 7]");
        }
    }

    public long getTime(int day) {
        checkDay(day);
        return dayTimes[day - 1];
    }

    public void load(SharedPreferences sp, long defaultValue) {
        SharedPreferences.Editor edit = sp.edit();
        for (int i = 0; i < 7; i++) {
            dayTimes[i] = sp.getLong(keyPrefix + i, defaultValue);
            // Writing every value back persists the default for any key that was missing.
            edit.putLong(keyPrefix + i, dayTimes[i]);
        }
        edit.apply();
    }

    public void save(SharedPreferences sp, int day, long currentTime) {
        checkDay(day);
        // Day 1 maps to index 0 and key NOTIFY_TIME_0, and day 7 to index 6.
        int idx = day - 1;
        dayTimes[idx] = currentTime;
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(keyPrefix + idx, currentTime);
        edit.commit();
    }
}
