/*
 * Holds the first and last years that the calendar pagers cover.
 */
package com.branoro.schedule.helper;

public class CalendarAdapterHelper {
    public static int STARTYEAR = 2010;
    public static int ENDYEAR = 2050;
}
