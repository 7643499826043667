package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /** The image of a stream (null if it is none); the stream is closed. */
    public static Bitmap loadBitmap(java.io.InputStream in) throws IOException {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }


    /**
     * The size a gallery cell of side sideLength shows the picture at: the shorter side fills the
     * cell and the picture keeps its proportions (cropped to the cell); the cell's size when the
     * picture can't be read.
     */
    public static com.branoro.model.ImageSizeInfo calcGalleryImageSize(String path, int sideLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = sideLength;
        int height = sideLength;
        if (options.outWidth > 0 && options.outHeight > 0) {
            float scale = (float) sideLength / Math.min(options.outWidth, options.outHeight);
            width = Math.round(options.outWidth * scale);
            height = Math.round(options.outHeight * scale);
        }
        return new com.branoro.model.ImageSizeInfo(width, height, android.widget.ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Writes a JPEG copy of the image scaled down (by powers of two) to at most about maxWidth x
     * maxHeight into the cache folder, and gives its path; the original path if it can't be read.
     */
    public static String compressImage(Context context, String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(context.getCacheDir(), "compress_" + new File(path).getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }

    /**
     * Draws the view as it is laid out into a PNG named after name in the app's cache directory
     * and gives its path; "" when the view has no size or the file cannot be written.
     */
    public static String viewSaveToImage(String name, View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(view.getContext().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
