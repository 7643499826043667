package com.branoro.schedule.widget.calendarexaple;

import java.util.Calendar;

/**
 * One day cell of the calendar. mothFlag: 0 the shown month, -1 the month before, 1 the month
 * after. toString() is the key "yyyy-MM-dd" of the day.
 */
public class CalendarBean {

    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    /** moth is one-based. */
    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }

    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == moth
                && now.get(Calendar.DAY_OF_MONTH) == day;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d", year, moth, day);
    }
}
