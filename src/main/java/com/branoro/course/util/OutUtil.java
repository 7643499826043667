package com.branoro.course.util;

import java.util.Locale;

public class OutUtil {

    /** A byte count in B, KB, MB or GB with one decimal, e.g. 1536 gives "1.5KB". */
    public static String showSuitableLength(long length) {
        if (length < 1024) {
            return length + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = length / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
