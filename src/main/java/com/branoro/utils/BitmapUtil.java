package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.branoro.model.ImageSizeInfo;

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

    /** Longest and shortest edge of a chat picture, in dp. */
    private static final int IMAGE_MAX_DP = 150;
    private static final int IMAGE_MIN_DP = 60;

    private static float density() {
        return com.branoro.commonui.CommonApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * The size a received picture of width x height is shown at: scaled so that its longer edge is
     * at most 150 dp and its shorter edge at least 60 dp; a picture too long for both is cut
     * (CENTER_CROP), the others are shown whole (FIT_XY).
     */
    public static ImageSizeInfo calcImageSize(int width, int height) {
        return calcImageSize(width, height, Math.round(IMAGE_MAX_DP * density()), Math.round(IMAGE_MIN_DP * density()));
    }

    /** The size of width x height with its longer edge at most max and its shorter edge at least min. */
    private static ImageSizeInfo calcImageSize(int width, int height, int max, int min) {
        if (width <= 0 || height <= 0) {
            return new ImageSizeInfo(min, min, android.widget.ImageView.ScaleType.FIT_XY);
        }
        float scale = Math.min(1f, max * 1f / Math.max(width, height));
        scale = Math.max(scale, min * 1f / Math.min(width, height));
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        if (w > max || h > max) {
            return new ImageSizeInfo(Math.min(w, max), Math.min(h, max), android.widget.ImageView.ScaleType.CENTER_CROP);
        }
        return new ImageSizeInfo(w, h, android.widget.ImageView.ScaleType.FIT_XY);
    }

    /**
     * The size an own picture is shown at: as calcImageSize, with the sides kept within 2:3 and
     * 3:2 (a longer picture is cut to that shape, CENTER_CROP).
     */
    public static ImageSizeInfo calcImageSize23(int width, int height) {
        boolean tooWide = width * 2 > height * 3;
        boolean tooTall = height * 2 > width * 3;
        if (width > 0 && height > 0 && (tooWide || tooTall)) {
            int w = tooWide ? height * 3 / 2 : width;
            int h = tooTall ? width * 3 / 2 : height;
            ImageSizeInfo info = calcImageSize(w, h);
            return new ImageSizeInfo(info.getWidth(), info.getHeight(), android.widget.ImageView.ScaleType.CENTER_CROP);
        }
        return calcImageSize(width, height);
    }

    /** The shown size of the picture in the file (read from its header). */
    public static ImageSizeInfo calcImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return calcImageSize(options.outWidth, options.outHeight);
    }

    /** The drawable res (a nine-patch bubble or a shape) drawn at width x height. */
    public static Bitmap getNinePatch(Context context, int res, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A location card: the bubble bg, the map picture inside it, and the place's description on a
     * dark band along the bottom.
     */
    public static Bitmap mergeLocationBitmap(Bitmap bg, Bitmap img, String desc, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bg, null, new android.graphics.Rect(0, 0, width, height), null);
        int inset = Math.round(3 * density());
        canvas.drawBitmap(img, null, new android.graphics.Rect(inset, inset, width - inset, height - inset), null);
        if (desc != null && desc.length() > 0) {
            android.graphics.Paint band = new android.graphics.Paint();
            band.setColor(0x99000000);
            int bandTop = height - inset - Math.round(22 * density());
            canvas.drawRect(inset, bandTop, width - inset, height - inset, band);
            android.graphics.Paint text = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            text.setColor(0xFFFFFFFF);
            text.setTextSize(12 * density());
            CharSequence line = android.text.TextUtils.ellipsize(desc, new android.text.TextPaint(text),
                    width - 2 * inset - 8 * density(), android.text.TextUtils.TruncateAt.END);
            canvas.drawText(line.toString(), inset + 4 * density(), height - inset - 7 * density(), text);
        }
        return bitmap;
    }

    /**
     * The shown size of the picture in the file with its longer edge at most max and its shorter
     * edge at least min pixels (a picture too long for both is cut, CENTER_CROP).
     */
    public static ImageSizeInfo calcImageSize(String path, int max, int min) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return calcImageSize(options.outWidth, options.outHeight, max, min);
    }

    /**
     * The picture src in the shape of the bubble bg, at width x height: the bubble's opaque part
     * keeps the picture, the rest stays clear.
     */
    public static Bitmap mergeBitmap(Bitmap bg, Bitmap src, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect all = new android.graphics.Rect(0, 0, width, height);
        canvas.drawBitmap(bg, null, all, null);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, null, all, paint);
        return bitmap;
    }

    /** The same for a chat picture; the bubble bg already points to the sender's side. */
    public static Bitmap mergeBitmap(Bitmap bg, Bitmap src, int width, int height, boolean sender) {
        return mergeBitmap(bg, src, width, height);
    }
}
