package com.branoro.common.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * File and folder helpers.
 */
public class FileUtil {

    /** The app's cache folder on external storage when there is one, else the internal one. */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes everything the app keeps in its data folder (databases, preferences, files, cache). */
    public static void clearApplicationData(Context context) {
        File dataDir = context.getFilesDir().getParentFile();
        File[] children = dataDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!"lib".equals(child.getName())) {
                    deleteFile(child);
                }
            }
        }
    }

    /** Deletes the app's folder on external storage. */
    public static void clearExternalApplicationData(Context context) {
        File external = context.getExternalFilesDir(null);
        if (external != null) {
            deleteFile(external.getParentFile());
        }
    }

    /** Moves (renames) a file; false when it could not be moved. */
    public static boolean moveFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Deletes the file or folder at the path with all it holds. */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /** Bytes held by a file or a folder and everything under it; 0 when it does not exist. */
    public static long getAllSize(String path) {
        return getAllSize(new File(path));
    }

    private static long getAllSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getAllSize(child);
        }
        return size;
    }

    /** Deletes what a folder holds, and with deleteSelf the folder (or file) itself. */
    public static void deleteFile(String path, boolean deleteSelf) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /** A size for people: B, KB, MB or GB. */
    public static String convertFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fMB", size / (1024f * 1024));
        }
        return String.format(java.util.Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Free bytes on the volume of the folder at the path. */
    public static long getAvailableSize(String dir) {
        return new File(dir).getUsableSpace();
    }

    /** Length of the file at the path, 0 when there is none. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The last part of the path: "a/b/c.txt" gives "c.txt". */
    public static String getFileNameWithExt(String path) {
        return new File(path).getName();
    }
}
