/*
 * Copies an image file into a Connect folder under the public Pictures directory, either byte for
 * byte or redrawn with a watermark and re-encoded, and then asks the media scanner to index it.
 * saveImageToGallery does all the work, and copy is its plain byte loop.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies pictures into the device's picture gallery.
 */
public class GalleryUtil {

    private static final String GALLERY_DIR = "Connect";

    /**
     * Saves the image file at path into the gallery's folder, with the watermark drawn over it when
     * one is given, and tells the media scanner. Returns the new file's path, or null when the file
     * is missing or can't be read or written.
     */
    public static String saveImageToGallery(Context context, String path, Drawable waterMark) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        // The folder is made on first use; if it is missing and mkdirs fails, nothing is written.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), GALLERY_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String ext = FileUtil.getExtensionName(path);
        // The timestamp keeps names apart. A watermarked save always gets .jpg because it is
        // re-encoded as JPEG below. A plain copy of photo.png keeps .png, and one of a file with
        // no extension gets .jpg.
        File target = new File(dir, "IMG_" + System.currentTimeMillis()
                + (waterMark != null || TextUtils.isEmpty(ext) ? ".jpg" : "." + ext));
        try {
            if (waterMark == null) {
                copy(new File(path), target);
            } else {
                Bitmap source = BitmapFactory.decodeFile(path);
                if (source == null) {
                    return null;
                }
                // A Canvas can only draw into a mutable bitmap, so the decoded image is first
                // copied into one.
                Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(marked);
                // The watermark is stretched over the whole image.
                waterMark.setBounds(0, 0, marked.getWidth(), marked.getHeight());
                waterMark.draw(canvas);
                OutputStream out = new FileOutputStream(target);
                try {
                    marked.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            // Removes a half-written file so that a failed save leaves nothing in the gallery
            // folder.
            target.delete();
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target.getAbsolutePath();
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
