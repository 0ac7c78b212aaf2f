/*
 * Formats timestamps for display. getRelativeTime and formatElapsed both show the "now" string for
 * times within five minutes of the clock. Beyond that, the first gives a relative span and the
 * second a rounded short duration. createUtcFormat builds an ISO-8601 formatter fixed to UTC.
 */
package com.galratec.sandbox.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.galratec.sandbox.R;

import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils2 {
    public static String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static CharSequence formatDuration(Context context, long duration, long timestamp) {
        Resources res = context.getResources();

        // Eight days or more shows the abbreviated calendar date of the timestamp instead of a
        // count.
        if (duration >= DateUtils.DAY_IN_MILLIS * 8) {
            return formatDateRange(context, timestamp);
        } else if (duration >= DateUtils.WEEK_IN_MILLIS) {
            // Only 7 to just under 8 days reach here, and adding half a week before dividing
            // rounds to nearest. For 7 days that is (7+3.5)/7 = 1.5, giving 1 week.
            int weeks = (int) ((duration + DateUtils.WEEK_IN_MILLIS / 2) / DateUtils.WEEK_IN_MILLIS);
            return String.format(res.getString(R.string.duration_week_shortest), weeks);
        } else if (duration >= DateUtils.DAY_IN_MILLIS) {
            // Rounds half up: 36 hours gives (36+12)/24 = 2 days, while 35 hours gives 47/24 = 1.
            int days = (int) ((duration + DateUtils.DAY_IN_MILLIS / 2) / DateUtils.DAY_IN_MILLIS);
            return String.format(res.getString(R.string.duration_days_shortest), days);
        } else if (duration >= DateUtils.HOUR_IN_MILLIS) {
            int hours = (int) ((duration + DateUtils.HOUR_IN_MILLIS / 2) / DateUtils.HOUR_IN_MILLIS);
            return String.format(res.getString(R.string.duration_hours_shortest), hours);
        } else if (duration >= DateUtils.MINUTE_IN_MILLIS * 5) {
            int minutes = (int) ((duration + DateUtils.MINUTE_IN_MILLIS / 2) / DateUtils.MINUTE_IN_MILLIS);
            return String.format(res.getString(R.string.duration_minutes_shortest), minutes);
        } else {
            return res.getString(R.string.now_time_range);
        }
    }

    public static SimpleDateFormat createUtcFormat() {
        SimpleDateFormat f = new SimpleDateFormat(ISO_DATE_FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public static CharSequence getRelativeTime(Context context, long time) {
        long now = System.currentTimeMillis();
        // abs makes future times within five minutes read as now too.
        if (Math.abs(now - time) < 5 * DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.now_time_range);
        }

        // Minute resolution, so spans are never expressed in seconds.
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
    }

    public static CharSequence formatElapsed(Context context, long time) {
        // abs drops direction: an hour ahead and an hour behind format identically.
        long duration = Math.abs(System.currentTimeMillis() - time);
        return formatDuration(context, duration, time);
    }

    private static String formatDateRange(Context context, long time) {
        // Passing the same time as start and end yields a single date with an abbreviated month.
        return DateUtils
                .formatDateRange(context, new Formatter(new StringBuilder(50), Locale.getDefault()), time, time, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE)
                .toString();
    }
}
