/*
 * Formats an epoch-millisecond time with the given SimpleDateFormat pattern, in the default locale
 * and time zone, and returns "unknow" when the pattern is rejected.
 */
package com.branoro.serviceno.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String format(long millisecond, String format) {
        String message;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            message = dateFormat.format(new Date(millisecond));
        } catch (Exception e) {
            e.printStackTrace();
            message = "unknow";
        }
        return message;

    }
}
