/*
 * Streams the file through an MD5 digest and renders the 16-byte result as 32 hex characters.
 */
package com.branoro.im.sdk.utils;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a whole file as lower-case hex; null when the file can't be read.
 */
public class McFileMD5 {

    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so memory use stays flat whatever the file size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF keeps negative bytes unsigned, so -1 becomes "ff" and 10
                // becomes "0a", always two digits.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            MLog.e(e);
            return null;
        } finally {
            // The stream is closed on both success and failure; an error while closing is dropped
            // so it cannot replace the returned hash or null.
            try {
                if (in != null) in.close();
            } catch (Exception ignore) {
            }
        }
    }
}
