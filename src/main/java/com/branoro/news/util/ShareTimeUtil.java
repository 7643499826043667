/*
 * Turns timestamps into display strings with Chinese labels. prettyTime takes epoch milliseconds
 * and gives a relative age for a time on the current calendar day, or a full date and time
 * otherwise. getShareTime and getShareDetailTime parse "yy-MM-dd HH:mm:ss" text into either a day
 * label or a month-day-time string, and getChineseMonth supplies the month numerals. The two
 * parsing methods return an empty string when the text cannot be parsed.
 */
package com.branoro.news.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareTimeUtil {
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat strFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static SimpleDateFormat lastDayFormat = new SimpleDateFormat("昨天 HH:mm");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日");


    public static String getMonthDayFormat(long time) {
        return monthDayFormat.format(new Date(time));
    }

    public static String prettyTime(long time) {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        System.err.println(currentYear + " " + currentMonth + "  " + currentDay);
        Date preptimeDate = new Date(time);
        calendar.setTime(preptimeDate);
        int preptimeYear = calendar.get(Calendar.YEAR);
        int preptimeMonth = calendar.get(Calendar.MONTH) + 1;
        int preptimeDay = calendar.get(Calendar.DAY_OF_MONTH);
        System.err.println(preptimeYear + " " + preptimeMonth + "  " + preptimeDay);
        long interval = currentTime - time;
        String resultStr = "";
        // The same-day test compares calendar year, month and day, not a 24-hour window: 23:50
        // yesterday seen at 00:10 today takes the full-date branch.
        if (currentYear == preptimeYear && currentMonth == preptimeMonth && currentDay == preptimeDay) {
            System.err.println(interval);
            // A later time on the same day gives a negative interval and also lands here as "just
            // now". Units are truncated: 125000 ms gives 125000/60/1000 = 2 minutes, and 7,200,000
            // ms gives 2 hours.
            if (interval < 60 * 1000) {
                resultStr = "刚刚";
            } else if (interval < 60 * 60 * 1000) {
                long minute = interval/60 / 1000;
                resultStr = minute+"分钟前";
            } else {
                long hour = interval / 60 / 60 / 1000;
                resultStr = hour + "小时前";
            }
        } else {
            resultStr = strFormat.format(preptimeDate);
        }
        return resultStr;
    }

    public static String getShareTime(String timeStr) {
        String result = "";
        try {
            // This local format shadows the static yearFormat and reads the year as two digits.
            SimpleDateFormat yearFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Date shareDate = yearFormat.parse(timeStr);
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
            Date today = new Date();
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(today);
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            String shareCompareStr = format.format(shareDate);
            String nowCompareStr = format.format(today);


            // Days are compared as formatted "yy-MM-dd" strings, and yesterday is today minus one
            // calendar day, so Calendar handles month and year borders.
            if (shareCompareStr.equals(nowCompareStr)) {
                result = "今天";
            } else if (shareCompareStr.equals(format.format(yesterday.getTime()))) {
                result = "昨天";
            } else {
                // Date.getMonth is zero-based, which is what getChineseMonth expects: a share on
                // March 5 gives "5" followed by the numeral at index 2 and the month suffix,
                // wrapped in three nested small tags.
                result = shareDate.getDate()+"<small><small><small>"+getChineseMonth(shareDate.getMonth())+"月</small></small></small>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static String getChineseMonth(int num){
        List<String> month = new ArrayList<>();
        month.add("一");
        month.add("二");
        month.add("三");
        month.add("四");
        month.add("五");
        month.add("六");
        month.add("七");
        month.add("八");
        month.add("九");
        month.add("十");
        month.add("十一");
        month.add("十二");
        // num is a zero-based month index; any value outside 0..11 gives an empty string.
        return (num>=0&&num<12)?month.get(num):"";
    }

    public static String getShareDetailTime(String timeStr) {
        String resultTime = "";
        try {
            SimpleDateFormat yearFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Date shareDate = yearFormat.parse(timeStr);
            // "aa" adds the locale's AM/PM marker and "hh" is the 12-hour clock, so 14:30 shows as
            // 02:30 after the PM marker.
            SimpleDateFormat shareDetailFormat = new SimpleDateFormat("MM月dd日 aahh:mm");
            resultTime = shareDetailFormat.format(shareDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultTime;
    }
}
