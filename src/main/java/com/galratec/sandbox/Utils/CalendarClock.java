/*
 * Supplies the current time, or a fixed override instant when overrideMillis is non-negative, as
 * milliseconds, day of week, local midnight and offsets of whole days. Every method pulls a fresh
 * Calendar from the clock supplier, so field changes made in one call never leak into another.
 */
package com.galratec.sandbox.Utils;

import java.util.Calendar;

public class CalendarClock {
    /**
     * -1 means no override; any value of zero or above pins the clock to that instant.
     */
    private long overrideMillis = -1L;

    public long getTimeMillis() {
        return this.clock.get().getTimeInMillis();
    }

    public int getDayOfWeek() {
        return clock.get().get(Calendar.DAY_OF_WEEK);
    }
    /**
     * Midnight today plus the given days, for example days = 1 gives the start of tomorrow;
     * Calendar rolls over month and year boundaries.
     */
    public long startOfDayPlusDays(int days) {
        Calendar calendar = getStartOfDay();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }
    
    Calendar getStartOfDay() {
        Calendar calendar = clock.get();
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        return calendar;
    }
    
    /**
     * Keeps the current time of day, unlike startOfDayPlusDays.
     */
    public long nowPlusDays(int days) {
        Calendar calendar = clock.get();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public long getStartOfDayMillis() {
        return getStartOfDay().getTimeInMillis();
    }

    public interface CalendarSupplier {public Calendar get();}

    // current time, or the override time when one is set
    private CalendarSupplier clock = () -> {
        Calendar calendar = Calendar.getInstance();
        if (overrideMillis >= 0){
            calendar.setTimeInMillis(overrideMillis);
        }
        return calendar;
    };
    
}
