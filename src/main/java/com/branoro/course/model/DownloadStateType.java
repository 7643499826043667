/*
 * Download states; getType maps ordinals 0 to 3 back, and any other value throws.
 */
package com.branoro.course.model;

public enum DownloadStateType {

    START,

    DOWNLOADING,

    PAUSE,

    DONE;


    public static DownloadStateType getType(int s) {

        return values()[s];
    }


}
