package com.branoro.schedule.widget.calendarexaple;

import android.view.View;
import android.view.ViewGroup;

/** Draws one day cell of the calendar. */
public interface ICalendarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean item);
}
