package com.branoro.brcode.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stands in for the camera device of the scan screen: the lens "sees" the picture set with
 * setPicture, and each requested preview frame is that picture as Y800 luminance (one byte a
 * pixel). No picture, no frame. The framing rectangle is the whole picture.
 */
public final class CameraManager {

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private static final CameraManager INSTANCE = new CameraManager();

    private Bitmap picture;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public Rect getFramingRect() {
        return picture == null ? null : new Rect(0, 0, picture.getWidth(), picture.getHeight());
    }

    /** Delivers one frame to the callback now; false when the camera sees nothing. */
    public boolean requestPreviewFrame(PreviewCallback callback) {
        Bitmap seen = picture;
        if (seen == null) {
            return false;
        }
        int width = seen.getWidth();
        int height = seen.getHeight();
        int[] pixels = new int[width * height];
        seen.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] y800 = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int alpha = c >>> 24;
            // transparent pixels read as white paper
            int r = 255 - (255 - ((c >> 16) & 0xff)) * alpha / 255;
            int g = 255 - (255 - ((c >> 8) & 0xff)) * alpha / 255;
            int b = 255 - (255 - (c & 0xff)) * alpha / 255;
            y800[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        callback.onPreviewFrame(y800, width, height);
        return true;
    }
}
