package com.branoro.schedule.util;

import java.util.Calendar;

/**
 * One month of the calendar: its length and the weekdays of its days. Weekdays count from 1
 * (Sunday) to 7 (Saturday), weeks of the month from 1, with Sunday starting a week.
 */
public class ModelCalendarUtil {

    private final Calendar calendar = Calendar.getInstance();

    /** month is zero-based. */
    public ModelCalendarUtil(int year, int month) {
        calendar.clear();
        calendar.set(year, month, 1);
    }

    /** Weekday of the first day of the month. */
    public int getFirstDayWeek() {
        return getDayWeek(1);
    }

    public int getDays() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getDayWeek(int day) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public int getWeekOfMonth(int day) {
        return (day + getFirstDayWeek() - 2) / 7 + 1;
    }
}
