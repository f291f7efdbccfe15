package com.dorsalio.util;

import java.util.Calendar;

/**
 * A point in time, in the device's time zone.
 */
public class DateTime {
    private final Calendar calendar;

    private DateTime(Calendar calendar) {
        this.calendar = calendar;
    }

    public static DateTime now() {
        return new DateTime(Calendar.getInstance());
    }

    /**
     * Local midnight of this day.
     */
    public DateTime beginningOfToday() {
        Calendar midnight = (Calendar) calendar.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return new DateTime(midnight);
    }

    /**
     * Seconds since the epoch.
     */
    public long inSeconds() {
        return calendar.getTimeInMillis() / 1000;
    }
}
