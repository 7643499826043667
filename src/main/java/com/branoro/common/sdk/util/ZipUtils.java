/*
 * Unpacks a zip archive on disk into a folder, in the order the archive lists its entries. Each
 * file is copied through an 8 KB buffer, and folders are created as needed. Files that already
 * exist at the same paths are overwritten.
 */
package com.branoro.common.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archives.
 */
public class ZipUtils {

    /** Unpacks every entry of the archive into the folder, keeping the entries' paths. */
    public static void unZipFile(File zip, File dir) throws IOException {
        // The finally block closes the archive even when an entry fails; files written before the
        // failure stay on disk.
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry may come before its folder
                // entry, or have no folder entry at all.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the entry, which stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
