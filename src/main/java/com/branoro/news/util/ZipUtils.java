/*
 * Extracts every entry of a zip archive into an output directory. Both unZipFile overloads open
 * the archive, pass each entry to unzipEntry, and report true only when all entries were written.
 * Any failure is printed and turns into false, while files written before it stay on disk.
 * unzipEntry resolves each target path through resolveEntry, which rejects paths that leave the
 * output directory, and creates missing directories through createDir.
 */
package com.branoro.news.util;

import com.branoro.common.sdk.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Exceptions inside the loop are caught and give false, including the IOException from
     * resolveEntry and the RuntimeException from createDir; only close() in the finally block can
     * throw to the caller.
     */
    public static boolean unZipFile(File file, File targetFile) throws Exception {
        boolean flag = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            final Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) entries.nextElement();
                // A relative targetFile is resolved against the process working directory here.
                unzipEntry(zipFile, entry, targetFile.getAbsolutePath());
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
        return flag;
    }

    public static boolean unZipFile(String fileString, String outPathString) throws Exception {
        boolean flag = false;
        File zipFile = new File(fileString);
        ZipFile zis = null;
        try {
            zis = new ZipFile(zipFile);
            final Enumeration entries = zis.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) entries.nextElement();
                unzipEntry(zis, entry, outPathString);
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                zis.close();
            }
        }
        return flag;
    }

    private static void unzipEntry(ZipFile zipfile, ZipEntry entry,
                                   String outputDir) throws IOException {
        if (entry.isDirectory()) {
            createDir(resolveEntry(outputDir, entry));
            return;
        }

        File outputFile = resolveEntry(outputDir, entry);
        // Parent directories are created here as well, so a file entry is written even when no
        // directory entry for its folder came first.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipfile
                .getInputStream(entry));
        // FileOutputStream truncates an existing file, so a name already present in the output
        // directory is overwritten.
        BufferedOutputStream outputStream = new BufferedOutputStream(
                new FileOutputStream(outputFile));

        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            // The output is closed first so its buffer is flushed to the file before the input is
            // released.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }

    // Rejects entries whose names (e.g. "../") would point outside the output dir
    private static File resolveEntry(String outputDir, ZipEntry entry) throws IOException {
        File outputFile = new File(outputDir, entry.getName());
        String rootPath = new File(outputDir).getCanonicalPath();
        String entryPath = outputFile.getCanonicalPath();
        // The separator suffix keeps sibling directories out: with root /data/out, the path
        // /data/out2/a starts with "/data/out" but not with "/data/out/", so it is rejected. The
        // root itself is allowed, for example for a "./" entry.
        if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entry.getName());
        }
        return outputFile;
    }

    private static void createDir(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }
    }
}
