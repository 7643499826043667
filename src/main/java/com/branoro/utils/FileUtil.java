package com.branoro.utils;

import com.branoro.connect.R;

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

    /** The icon of a file kind, by its extension. */
    public static int getFileIcon(String suffix) {
        if (suffix == null) return R.drawable.mc_file_unknown;
        if (suffix.equals("pdf")) return R.drawable.mc_file_pdf;
        if (suffix.equals("txt")) return R.drawable.mc_file_txt;
        if (suffix.matches("docx?")) return R.drawable.mc_file_word;
        if (suffix.matches("xlsx?")) return R.drawable.mc_file_excel;
        if (suffix.matches("pptx?")) return R.drawable.mc_file_ppt;
        if (suffix.matches("jpg|jpeg|png|gif|bmp|webp")) return R.drawable.mc_file_img;
        if (suffix.matches("mp4|3gp|mov|avi")) return R.drawable.mc_file_video;
        if (suffix.matches("mp3|amr|wav|aac")) return R.drawable.mc_file_music;
        if (suffix.equals("zip")) return R.drawable.mc_file_zip;
        if (suffix.equals("rar")) return R.drawable.mc_file_rar;
        if (suffix.equals("apk")) return R.drawable.mc_file_apk;
        return R.drawable.mc_file_unknown;
    }

    public static boolean isGif(String path) {
        return "gif".equals(getExtensionName(path));
    }
}
