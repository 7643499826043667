package com.branoro.model;

/**
 * One album (bucket) of the device's gallery: its name, its number of pictures and the picture
 * that stands for it (media id and file path).
 */
public class GalleryTypeInfo {
    private String bucketDisplayName;
    private int count;
    private int imageId;
    private String data;

    public GalleryTypeInfo(String bucketDisplayName, int count, int imageId, String data) {
        this.bucketDisplayName = bucketDisplayName;
        this.count = count;
        this.imageId = imageId;
        this.data = data;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public int getCount() {
        return count;
    }

    public int getImageId() {
        return imageId;
    }

    /** The file path of the album's picture. */
    public String getData() {
        return data;
    }
}
