package com.branoro.videorecord.model;

import android.graphics.Bitmap;

/**
 * An encoded video: its duration in milliseconds, its path and its first frame.
 */
public class VideoBean {

    private int duration;
    private String path;
    private Bitmap thumbnail;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
