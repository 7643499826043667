package com.branoro.common.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.branoro.common.sdk.log.MLog;

/**
 * Module files on the device.
 */
public class FileCopeTool {

    public static boolean isFileExist(String dir, String name) {
        return dir != null && new File(dir, name).isFile();
    }

    /**
     * Puts the Cordova runtime (the files under URL.CORDOVA_PATH) beside a module's pages, keeping
     * files the module has itself; used for modules opened for debugging.
     */
    public static void copyFile(String identifier) {
        copyMissing(new File(URL.CORDOVA_PATH), new File(URL.getModulePath(identifier)));
    }

    private static void copyMissing(File from, File to) {
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyMissing(child, target);
            } else if (!target.exists()) {
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    MLog.e(e);
                }
            }
        }
    }
}
