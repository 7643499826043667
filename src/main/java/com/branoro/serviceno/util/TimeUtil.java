/*
 * Formats chat message times. transformMessageTime shows HH:mm for today, a "yesterday" label plus
 * HH:mm for the day before, month and day for older times this year, and the full date for earlier
 * years. daysBetween counts local calendar days by shifting epoch times before dividing by a day.
 * Every formatter creates a new SimpleDateFormat in the default time zone.
 */
package com.branoro.serviceno.util;

import android.content.Context;

import com.branoro.commonui.util.TimeStartUtil;
import com.branoro.serviceno.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String MESSAGE_TIME_FORMAT = "%s %s";
	private static final long DAY_MILLIS = 86400000;
	private static final long second = 1;// 一秒
	private static final long minute = 60;// 一分钟
	private static final long hour = 60 * minute;// 一小时
	private static final long day = 24 * hour;// 一天

	/**
	 * Computed once when the class loads, so it keeps that year's start for as long as the process
	 * runs.
	 */
	private static final long curYearStart = TimeStartUtil.getCurrentYearStartTime().getTime();

	public static String transformMessageTime(Context context, long time) {
		// A 13-digit value is taken as milliseconds; any other length is taken as seconds and
		// multiplied by 1000, so a 10-digit value becomes 13 digits.
		if (String.valueOf(time).length() != 13) {
			time *= 1000;
		}
		String cTime;
		long now = TimeUtil.getTimeInMillis();
		int days = TimeUtil.daysBetween(time, now);
		if (days == 0) {
			cTime = TimeUtil.formatDateToHM(time);
		} else if (days == 1) {
			cTime = String.format(MESSAGE_TIME_FORMAT,
					context.getString(R.string.message_yesterday),
					TimeUtil.formatDateToHM(time));
		} else {
			if (time >= curYearStart) {
				cTime = TimeUtil.formatDateMDHM(time);
			} else {
				cTime = TimeUtil.formatDateToYMDHM(time);
			}
		}
		return cTime;
	}

	public static final int daysBetween(long startTimeMillis, long endTimeMillis) {
		// Both times are shifted by the same amount and divided down to whole days, so the
		// difference counts day boundaries crossed in local standard time. Example: with offset 0,
		// 23:00 on one day and 01:00 on the next give 1. The raw offset ignores daylight saving.
		long start = (startTimeMillis - (DAY_MILLIS - Calendar.getInstance().getTimeZone().getRawOffset())) / DAY_MILLIS;
		long end = (endTimeMillis - (DAY_MILLIS - Calendar.getInstance().getTimeZone().getRawOffset())) / DAY_MILLIS;
		return (int) (end - start);
	}

	public static long getTimeInMillis() {
		return Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
	}

	private static String formatMessageTime(long time, String pattern) {
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setTimeZone(TimeZone.getDefault());
		return dateFormat.format(time);
	}

	public static String formatDate(long time) {
		return formatMessageTime(time, "MM-dd HH:mm");
	}

	public static String formatDateMDHM(long time) {
		return formatMessageTime(time, "MM月dd日 HH:mm");
	}

	public static String formatDateToYMDHM(long time) {
		return formatMessageTime(time, "yyyy年MM月dd日 HH:mm");
	}

	public static String formatDateToHM(long time) {
		return formatMessageTime(time, "HH:mm");
	}

	public static String formatDateToYMDHMS(long time) {
		return formatMessageTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDateToYM(long time){
		return formatMessageTime(time, "yyyy年MM月");
	}

	/**
	 * 将字符串转换为日期类型
	 *
	 * @param dateStr
	 *            要转换的日期字符串
	 * @param format
	 *            日期字符串格式
	 * @return 转换后的日期
	 */
	public static Date stringToDate(String dateStr, String format) {
		// A null or empty format falls back to PATTERN, and a parse failure returns the current
		// time instead of null.
		Date date = new Date();
		if (format == null || "".equals(format)) {
			format = PATTERN;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}
}
