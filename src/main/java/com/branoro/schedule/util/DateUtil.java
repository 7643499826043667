/*
 * Counts a year's days by the Gregorian leap-year rule, so 2000 has 366 and 1900 has 365.
 */
package com.branoro.schedule.util;

public class DateUtil {

    public static boolean isLeepYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public static int getDaysInYear(int year) {
        return isLeepYear(year) ? 366 : 365;
    }
}
