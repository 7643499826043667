package com.branoro.course.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The course player's video surface: Android's VideoView driven by the course MediaController.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController controller) {
        controller.setVideoView(this);
    }
}
