/*
 * Adds a prefix to file-transfer log messages and forwards them to MLog at the info, debug, warn
 * or error level. The prefix is a fixed tag, optionally followed by a task id or by the simple
 * class name of a FileSocketClient in parentheses. The exception overloads write one entry with
 * the message and the exception's text, then pass the exception itself to MLog.
 */
package com.branoro.im.sdk.network.file;

import com.branoro.common.sdk.log.MLog;

public class FileLog {
    private static final String TAG = "FileBean  ";
    static {
        // Runs once, when the class is first loaded, so this registration with MLog happens before
        // any logging method below can run.
        MLog.addLogStackClass(FileLog.class);
    }

    public static void i(String msg) {
        MLog.i(getLogTag() + msg);
    }

    public static void d(String msg) {
        MLog.d(getLogTag() + msg);
    }

    public static void w(String msg) {
        MLog.w(getLogTag() + msg);
    }

    public static void e(String msg) {
        MLog.e(getLogTag() + msg);
    }

    public static void i(String msg, String taskId) {
        MLog.i(getLogTagByTaskId(taskId) + msg);
    }

    public static void d(String msg, String taskId) {
        MLog.d(getLogTagByTaskId(taskId) + msg);
    }

    public static void w(String msg, String taskId) {
        MLog.w(getLogTagByTaskId(taskId) + msg);
    }

    public static void e(String msg, String taskId) {
        MLog.e(getLogTagByTaskId(taskId) + msg);
    }

    public static void i(String msg, FileSocketClient fileSocketClient) {
        MLog.i(getLogTag(fileSocketClient) + msg);
    }

    public static void d(String msg, FileSocketClient fileSocketClient) {
        MLog.d(getLogTag(fileSocketClient) + msg);
    }

    public static void w(String msg, FileSocketClient fileSocketClient) {
        MLog.w(getLogTag(fileSocketClient) + msg);
    }

    public static void e(String msg, FileSocketClient fileSocketClient) {
        MLog.e(getLogTag(fileSocketClient) + msg);
    }

    private static String getLogTag() {
        return TAG;
    }

    /**
     * Appends only the simple class name: a client of class a.b.FooClient gives "FileBean
     * (FooClient)  ". For an unqualified name, lastIndexOf returns -1 and +1 keeps the whole name.
     * A null client falls back to the bare tag.
     */
    private static String getLogTag(FileSocketClient fileSocketClient) {
        String tag;
        if (fileSocketClient != null) {
            String name = fileSocketClient.getClass().getName();
            tag = getLogTag() + " (" + name.substring(name.lastIndexOf(".") + 1, name.length()) + ")  ";
        } else {
            tag = getLogTag();
        }

        return tag;
    }

    /**
     * A null taskId yields the bare tag, so callers may pass an unknown id. An empty id still adds
     * "()" to the prefix.
     */
    private static String getLogTagByTaskId(String taskId) {
        return taskId != null ? (getLogTag() + " (" + taskId + ")  ") : getLogTag();
    }

    /**
     * Two separate MLog.e calls: the first puts the message and the exception text on one line,
     * the second hands over the exception object.
     */
    public static void e(String msg, Exception e) {
        MLog.e(getLogTag() + msg + "  " + e.getMessage());
        MLog.e(e);
    }

    public static void e(String msg, String taskId, Exception e) {
        MLog.e(getLogTagByTaskId(taskId) + msg + "  " + e.getMessage());
        MLog.e(e);
    }
}
