package com.branoro.common.sdk.log;

import android.util.Log;

import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Set;

/**
 * App-wide logger over android.util.Log. The tag is the simple name of the calling class; classes
 * added with addLogStackClass (log wrappers) are skipped when looking for the caller. A message with
 * arguments is formatted with String.format, or, when it holds no format, joined with them by spaces
 * (e.g. MLog.d(TAG, "onCreate")).
 */
public class MLog {

    private static final Set<String> stackClasses = new HashSet<>();

    static {
        stackClasses.add(MLog.class.getName());
    }

    public static void addLogStackClass(Class<?> clazz) {
        stackClasses.add(clazz.getName());
    }

    public static void v(String msg, Object... args) {
        Log.v(tag(), text(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(tag(), text(msg, args));
    }

    public static void i(String msg, Object... args) {
        Log.i(tag(), text(msg, args));
    }

    public static void w(String msg, Object... args) {
        Log.w(tag(), text(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(tag(), text(msg, args));
    }

    public static void e(Throwable throwable) {
        Log.e(tag(), String.valueOf(throwable), throwable);
    }

    private static String text(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        if (msg != null && msg.contains("%")) {
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException ignored) {
                // not a format after all: joined below
            }
        }
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }

    private static String tag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            int inner = className.indexOf('$');
            String outer = inner < 0 ? className : className.substring(0, inner);
            if (!stackClasses.contains(outer)) {
                return outer.substring(outer.lastIndexOf('.') + 1);
            }
        }
        return "MLog";
    }
}
