/*
 * Static helpers that turn second or millisecond counts into elapsed-time labels, clock-style
 * durations and formatted dates, and parse date strings back into Date objects. No state is
 * shared: each formatter builds a new SimpleDateFormat per call, using the device's default time
 * zone and locale.
 */
package com.branoro.course.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * Default pattern for stringToDate when the caller passes none.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Units expressed in seconds, used as divisors by timeTransform.
     */
    private static final long second = 1;
    private static final long minute = 60 * second;
    private static final long hour = 60 * minute;
    private static final long day = 24 * hour;

    /**
     * Takes elapsed seconds and truncates to the largest unit. For example, 150 gives 150 / 60 = 2
     * minutes, 7200 gives 2 hours, and 90000 gives 1 day. Values below 60, including negatives,
     * keep the just-now label.
     */
    public static String timeTransform(long time) {

        String strTime = "刚刚";
        if (time < 60) {
            strTime = "刚刚";
        } else if (time > 59 && time < 60 * 60) {
            strTime = time / minute + "分钟前";
        } else if (time > 3599 && time < 60 * 60 * 24) {
            strTime = time / hour + "小时前";
        } else if (time > 86399) {
            strTime = time / day + "天前";
        }
        return strTime;
    }

    public static String phpTimeTransform(long time) {
        // Treats the input as a Unix timestamp in seconds and subtracts it from the current time.
        // For example, a time 300 seconds ago yields 300, which becomes the 5-minutes label.
        long result = System.currentTimeMillis() / 1000 - time;
        return timeTransform((int) result);
    }

    /**
     * 格式化时间（输入秒）
     *
     * @param second
     * @return
     */
    public static String formatSecond(long second) {
        // For example, 3725 gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 5, so "01:02:05".
        // Under an hour, the hours field is omitted, as in "02:05".
        long h = second / 3600;
        long m = (second - h * 3600) / 60;
        long s = second % 60;
        String str;
        if (h > 0) {
            str = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            str = String.format("%02d:%02d", m, s);
        }
        return str;
    }

    /**
     * 格式化时间（输入毫秒）
     *
     * @param l
     * @return
     */
    public static String formatMillisSecond(long l) {
        // Minutes and seconds wrap at 60 while hours are not bounded. For example, 65000 ms gives
        // "01:05", and 3661000 ms gives "01:01:01".
        long h = l / (3600 * 1000);
        long m = (l / (60 * 1000)) % 60;
        long s = (l / 1000) % 60;
        String str;
        if (h > 0) {
            str = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            str = String.format("%02d:%02d", m, s);
        }

        return str;
    }

    /**
     * format消息时间
     */
    public static String formatDate(long currTimeYM) {
        // The long is boxed and treated by DateFormat as epoch milliseconds.
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm");
        return sd.format(currTimeYM);
    }

    public static String formatDateMDHM(long currTimeYM) {
        SimpleDateFormat sd = new SimpleDateFormat("MM月dd日 HH:mm");
        return sd.format(currTimeYM);
    }

    public static String formatDateToYMDHM(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(millSeconds);
    }

    public static String formatDateToYMDH(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        return sdf.format(millSeconds);
    }

    public static String formatDateToYMD(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(millSeconds);
    }

    public static String formatDateToHM(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(millSeconds);
    }

    public static String formatDateToHMS(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(millSeconds);
    }

    public static String formatDateToYMDHMS(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(millSeconds);

    }

    public static String formatDateToYM(long millSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(millSeconds);
    }


    /**
     * 按照特定格式将日期字符串转化为日期对象
     *
     * @param dateString
     * @param pattern
     * @return
     */
    public static Date stringToDate(String dateString, String pattern) {
        Date date = null;
        // A null or empty pattern falls back to the full date-time default.
        if (pattern == null || "".equals(pattern)) {
            pattern = PATTERN;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }
}
