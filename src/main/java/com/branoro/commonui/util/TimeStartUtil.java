package com.branoro.commonui.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Start points of calendar periods in the default time zone.
 */
public class TimeStartUtil {

    /**
     * Midnight of 1 January of the current year.
     */
    public static Date getCurrentYearStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
