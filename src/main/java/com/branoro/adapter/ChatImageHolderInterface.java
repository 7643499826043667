package com.branoro.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * A chat cell that shows a picture loaded for one file task: the task it shows now, the picture's
 * view, the view sized to the picture and the view redrawn when the picture is in.
 */
public interface ChatImageHolderInterface {
    String getTaskId();

    ImageView getImageView();

    View getLayout();

    View getParentView();
}
