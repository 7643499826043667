package com.branoro.model;

import android.widget.ImageView;

/**
 * The size a chat picture is shown at, in pixels, and how the picture fills it.
 */
public class ImageSizeInfo {
    private final int width;
    private final int height;
    private final ImageView.ScaleType scaleType;

    public ImageSizeInfo(int width, int height, ImageView.ScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }
}
