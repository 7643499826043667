package com.branoro.utils;

import com.branoro.filepicker.utils.PickerUtil;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File names and sizes as the chat's file screens show them.
 */
public class FileUtil {

    /** 0 gives "0B", 1536 gives "1.50KB", 3 MB gives "3.00MB". */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** "a.b.PDF" gives "pdf"; a name without a dot gives "". */
    public static String getExtensionName(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The icon of a file kind, by its extension: the file picker's table (PickerUtil). */
    public static int getFileIcon(String suffix) {
        return PickerUtil.getFileIcon(suffix);
    }

    public static boolean isGif(String path) {
        return "gif".equals(getExtensionName(path));
    }
}
