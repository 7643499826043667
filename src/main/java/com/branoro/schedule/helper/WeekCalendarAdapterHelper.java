/*
 * Maps week pager positions to dates counted from the first week of STARTYEAR, and back again.
 * getWeekPosition counts the days from the start of STARTYEAR to the given date and converts that
 * count to a zero-based week index. getDateByPosition turns a week index back into a day count and
 * peels off whole years and then months to find the year, month and week of the month.
 */
package com.branoro.schedule.helper;

import com.branoro.schedule.util.DateUtil;
import com.branoro.schedule.util.ModelCalendarUtil;

public class WeekCalendarAdapterHelper extends CalendarAdapterHelper{

    public int getWeekPosition(int mYear, int mMonth, int mDay) {

        // Adds 365 for each whole year since STARTYEAR, plus one for each year DateUtil reports as
        // a leap year.
        int allDaysCount = (mYear - STARTYEAR) * 365;

        for(int i = STARTYEAR; i < mYear; i++){
            if (DateUtil.isLeepYear(i)){
                allDaysCount ++;
            }
        }

        ModelCalendarUtil mCalUtil = new ModelCalendarUtil(STARTYEAR, 0);
        int sDayWeek = mCalUtil.getFirstDayWeek();

        for (int i = 0; i < mMonth; i++) {
            mCalUtil = new ModelCalendarUtil(mYear, i);
            allDaysCount = allDaysCount + mCalUtil.getDays();
        }

        // The count is now 1-based, so the first day of STARTYEAR gives 1.
        allDaysCount = allDaysCount + mDay;

        mCalUtil = new ModelCalendarUtil(mYear, mMonth);
        int dayWeek = mCalUtil.getDayWeek(mDay);

        // The offset lines the count up on week boundaries. For the first day of STARTYEAR, when
        // dayWeek equals sDayWeek, this gives (1+6)/7-1 = 0.
        int weekNumber = (allDaysCount + (6 - dayWeek + sDayWeek)) / 7 - 1;

        return weekNumber;
    }


    public int[] getDateByPosition(int position) {

        ModelCalendarUtil mCalUtil = new ModelCalendarUtil(STARTYEAR, 0);
        int sDayWeek = mCalUtil.getFirstDayWeek();
        // This is the day count of a day in week number position, measured the same way as in
        // getWeekPosition.
        int dayCount = position * 7 + 8 - sDayWeek;

        int addYear = 0;
        int tDays = DateUtil.getDaysInYear(STARTYEAR + addYear);

        // Uses strictly greater than, so a count equal to the days in a year stays in that year as
        // its last day.
        while (dayCount > tDays) {
            dayCount = dayCount - tDays;
            addYear = addYear + 1;
            tDays = DateUtil.getDaysInYear(STARTYEAR + addYear);
        }

        int addMonth = 0;

        mCalUtil = new ModelCalendarUtil(STARTYEAR + addYear, addMonth);
        int monthDay = mCalUtil.getDays();

        // If getDays gives 31 for the first month, a count of 40 becomes day 9 of month 1.
        while (dayCount > monthDay) {
            dayCount = dayCount - monthDay;
            addMonth = addMonth + 1;
            mCalUtil = new ModelCalendarUtil(STARTYEAR + addYear, addMonth);
            monthDay = mCalUtil.getDays();
        }

        mCalUtil = new ModelCalendarUtil(STARTYEAR + addYear, addMonth);
        int weekNum = mCalUtil.getWeekOfMonth(dayCount);

        int []date = {STARTYEAR + addYear, addMonth, weekNum};

        return date;
    }

    public  String getDateStrByPosition(int position){
        int []date = getDateByPosition(position);

        // The month is shown plus one, and the week number comes from getWeekOfMonth.
        return "" + date[0] + "年" + (date[1] + 1) + "月" + "第" + date[2] + "周";
    }



}
