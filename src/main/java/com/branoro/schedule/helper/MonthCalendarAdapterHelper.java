/*
 * Maps calendar pager positions to months counted from January of STARTYEAR, and back again.
 */
package com.branoro.schedule.helper;

public class MonthCalendarAdapterHelper extends CalendarAdapterHelper{

    //根据年份月份返回pager position
    public int getMonthPosition(int mYear, int mMonth) {

        // Months are zero-based. For example, year STARTYEAR+2 with month 3 gives 2*12+3 = 27, and
        // position 27 maps back to that same year and month 3.
        return ((mYear - STARTYEAR) * 12) + mMonth;
    }

    public int[] getDateByPosition(int position) {
        int addYear = position / 12;
        int addMonth = position % 12;
        int []date = {STARTYEAR + addYear, addMonth};

        return date;
    }

    public  String getDateStrByPosition(int position){
        int []date = getDateByPosition(position);

        // The month is shown plus one, so position 27 reads as STARTYEAR+2年4月.
        return "" + date[0] + "年" + (date[1] + 1) + "月";
    }
}
