package com.branoro.model;

/**
 * One picture of the device's gallery: its media id and file path.
 */
public class GalleryInfo {
    private int imageId;
    private String data;

    public GalleryInfo(int imageId, String data) {
        this.imageId = imageId;
        this.data = data;
    }

    public int getImageId() {
        return imageId;
    }

    /** The picture's file path. */
    public String getData() {
        return data;
    }
}
