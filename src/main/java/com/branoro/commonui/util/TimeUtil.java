/*
 * Turns timestamps into display strings for message lists and reminders, formats and parses dates,
 * and times named operations. The message-time methods treat any value that is not 13 digits long
 * as seconds, take "now" from getTimeInMillis (the device clock plus a settable offset), count
 * local calendar days with daysBetween, and then pick a format by that count and by whether the
 * time falls in the current year. curYearStart is fixed once when the class loads, so the year
 * boundary does not move for the life of the process. startRecording and endRecording share a
 * static map keyed by class and method name, and must be called in that order.
 */
package com.branoro.commonui.util;

import android.content.Context;

import com.branoro.commonui.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String MESSAGE_TIME_FORMAT = "%s %s";
    /**
     * Int arithmetic is enough here: 86,400,000 fits in an int before it widens to long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * These four constants are in seconds, matching the seconds-based diff in timeTransform.
     */
    private static final long day = 24 * 60 * 60;// 天
    private static final long hour = 60 * 60;// 时
    private static final long minute = 60;// 分
    private static final long second = 1;// 秒

    /**
     * Captured once at class initialization, so a process still running after New Year keeps using
     * the previous year's start.
     */
    private static final long curYearStart = TimeStartUtil.getCurrentYearStartTime().getTime();
    /**
     * Added to the device clock by getTimeInMillis; it stays zero until setOffset is called.
     */
    private static long offset = 0L;

    private static final HashMap<String, Long> RECORDING_MAP = new HashMap<>();

    /**
     * Changes every later result of getTimeInMillis, and so every relative label built from it.
     */
    public static void setOffset(long offset) {
        TimeUtil.offset = offset;
    }

    public static String transformMessageTime(Context context, long time) {
        // A value whose decimal form has any length other than 13 is taken as seconds, e.g.
        // 1700000000 (10 digits) becomes 1700000000000 ms.
        if (String.valueOf(time).length() != 13) {
            time = time * 1000;
        }
        long current = getTimeInMillis();

        String result;
        // Positive when time is on an earlier local day than now; a future time gives a negative
        // count and falls through to the year checks.
        int diffDay = daysBetween(time, current);
        if (diffDay == 0) {
            result = formatDateToHM(time);
        }else if (diffDay == 1){
            result = String.format(MESSAGE_TIME_FORMAT, context.getString(R.string.message_yesterday),
                    formatDateToHM(time));
        }else if (diffDay > 1 && diffDay < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 indexes the resource
            // array from 0, and that array needs seven entries starting with Sunday.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            String[] weekDays = context.getResources().getStringArray(R.array.message_day_of_week);
            result = String.format(MESSAGE_TIME_FORMAT, weekDays[day - 1], formatDateToHM(time));
        } else if (time >= curYearStart) {
            result = formatDateMDHM(time);
        } else {
            result = TimeUtil.formatDateToYMDHM(time);
        }

        return result;
    }

    /**
     * On a parse failure the input string is returned unchanged instead of a label.
     */
    public static String transformMessageTime2(Context context, String time) {
        try{
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long millionSeconds = formatter.parse(time).getTime();
            // The parsed milliseconds still go through the 13-digit check in the long overload.
            time = transformMessageTime2(context,millionSeconds);

        }catch (ParseException e){

            e.printStackTrace();

        }
        return time;

    }


    /**
     * Follows the same day ladder as transformMessageTime, but with shorter output: a bare
     * yesterday label or weekday without the clock time, and a date only (MM-dd or yyyy-MM-dd) for
     * older times.
     */
    public static String transformMessageTime2(Context context, long time) {
        if (String.valueOf(time).length() != 13) {
            time = time * 1000;
        }
        long current = getTimeInMillis();

        String result;
        int diffDay = daysBetween(time, current);
        if (diffDay == 0) {
            result = formatDateToHM(time);
        }else if (diffDay == 1){
            result = context.getString(R.string.message_yesterday);
        }else if (diffDay > 1 && diffDay < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            String[] weekDays = context.getResources().getStringArray(R.array.message_day_of_week);
            result = weekDays[day - 1];
        } else if (time >= curYearStart) {
            result = TimeUtil.formatMessageTime(time,"MM-dd");
        } else {
            result = TimeUtil.formatMessageTime(time,"yyyy-MM-dd");
        }

        return result;
    }

    /**
     * 两个时间戳之间相差的日历天数（忽略时分秒的影响）<br>
     * <br>
     * 如，第一个时间为当天的凌晨01:00分，第二个时间为隔日02:00分，返回的相差日历天数为1天<br>
     * 第一个时间为当天的凌晨01:00分，第二个时间为当天的15:00分，返回的相差日历天数为0天<br>
     *
     * @param startTimeMillis
     * @param endTimeMillis
     * @return
     */

    public static final int daysBetween(long startTimeMillis, long endTimeMillis) {
        // Adding the raw zone offset maps each instant onto a local day index, and the extra
        // DAY_MILLIS is subtracted from both ends, so it cancels. Example in UTC+8 (raw offset
        // 28,800,000): 23:30 and 00:30 local on the next day are one hour apart but fall into
        // consecutive indexes, giving 1. Only the raw offset is used, so daylight-saving shifts
        // are not counted.
        long startDayOffset = (startTimeMillis - (DAY_MILLIS - Calendar.getInstance().getTimeZone()
                .getRawOffset())) / DAY_MILLIS;
        long endDayOffset = (endTimeMillis - (DAY_MILLIS - Calendar.getInstance().getTimeZone()
                .getRawOffset())) / DAY_MILLIS;
        return (int) (endDayOffset - startDayOffset);
    }

    /**
     * 消息提醒时间显示
     *
     * @param context
     * @param time    秒或毫秒
     * @return
     */
    public static String timeTransform(Context context, long time) {
        if (String.valueOf(time).length() != 13) {
            time = time * 1000;
        }
        String[] msgTips = context.getResources().getStringArray(R.array.message_reminder_tip);
        String strTime;
        long current = TimeUtil.getTimeInMillis();
        // Elapsed whole seconds. The division truncates, so 59,999 ms counts as 59 s.
        long diff = (current - time) / 1000;

        // Under a minute, and also any negative diff from a future time, uses msgTips[0]. For
        // example, 7,500 s gives 7500 / 3600 = 2 followed by msgTips[2]. The array needs four
        // entries.
        if (diff < minute) {
            strTime = msgTips[0];
        } else if (diff >= minute && diff < hour) {
            strTime = String.valueOf(diff / minute) + msgTips[1];
        } else if (diff >= hour && diff < day) {
            strTime = String.valueOf(diff / hour) + msgTips[2];
        } else if (diff >= day) {
            strTime = String.valueOf(diff / day) + msgTips[3];
        } else {
            strTime = msgTips[0];
        }
        return strTime;
    }

    /**
     * 获取系统当前时间，以毫秒为单位
     *
     * @return
     */
    public static long getTimeInMillis() {
        // The current instant does not depend on the zone passed in; only offset shifts it.
        return Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis() + offset;
    }

    /**
     * 按指定格式格式化时间
     *
     * @param time
     * @return
     */
    public static String formatMessageTime(long time, String formatPatten) {
        // A new formatter on each call avoids sharing SimpleDateFormat's mutable state.
        // DateFormat.format accepts the boxed long as milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatPatten, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(time);
    }

    /**
     * 使用默认格式化String date
     *
     * @param time
     * @return MM-dd HH:mm
     */
    public static String formatDate(long time) {
        // Produces the same pattern as formatDateMDHM.
        return formatMessageTime(time, "MM-dd HH:mm");
    }

    /**
     * 使用默认格式化String date
     *
     * @param time
     * @return MM-dd HH:mm
     */
    public static String formatDateMDHM(long time) {
        return formatMessageTime(time, "MM-dd HH:mm");
    }

    /**
     * 使用默认格式化String date
     *
     * @param time
     * @return
     */
    public static String formatDateToYMDHM(long time) {
        return formatMessageTime(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 使用默认格式化String date
     *
     * @param time
     * @return
     */
    public static String formatDateToHM(long time) {
        return formatMessageTime(time, "HH:mm");
    }

    /**
     * 使用默认格式化String date
     *
     * @param time
     * @return
     */
    public static String formatDateToYMDHMS(long time) {
        return formatMessageTime(time, PATTERN);
    }

    /**
     * 使用默认格式化String date
     *
     * @param time
     * @return
     */
    public static String formatDateToYM(long time) {
        return formatMessageTime(time, "yyyy-MM");
    }

    /**
     * 日期转化
     *
     * @param timeStr
     * @param format
     * @return
     */
    public static Date stringToDate(String timeStr, String format) {
        // A null or empty format falls back to PATTERN.
        format = format == null || "".equals(format) ? PATTERN : format;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(timeStr);
        } catch (ParseException e) {
            // An unparseable string yields the current device time, without offset applied.
            d = new Date();
        }

        return d;
    }


    public static void startRecording(Class<?> callClass, String methodName) {
        // Calling it again for the same key overwrites the earlier start. It uses the raw clock,
        // so setOffset does not affect measured durations.
        RECORDING_MAP.put(getRecordingKey(callClass, methodName), System.currentTimeMillis());
    }

    /**
     * 返回耗时（毫秒）
     *
     * @param callClass
     * @param methodName
     * @return
     */
    public static long endRecording(Class<?> callClass, String methodName) {
        long duration = 0;
        String key = getRecordingKey(callClass, methodName);
        // With no matching start the result is 0. Removing the key makes a second endRecording
        // return 0 as well.
        if (RECORDING_MAP.containsKey(key)) {
            duration = System.currentTimeMillis() - RECORDING_MAP.get(key);
            RECORDING_MAP.remove(key);
        }
        return duration;
    }

    private static String getRecordingKey(Class<?> callClass, String methodName) {
        // For example, java.lang.String with "run" gives "java.lang.String-run".
        return callClass.getName() + "-" + methodName;
    }

}
