package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

/**
 * A chat cell that shows a picture: its image view and the view shown while it loads (or null).
 */
public interface ImageHolderInterface {
    ImageView getImageView();

    View getLoadingView();
}
