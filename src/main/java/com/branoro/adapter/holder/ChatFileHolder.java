/*
 * Adds the views of a file message (icon, name, size, state and container) to the chat cell, and
 * writes transfer progress into the state text.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatFileHolder extends ChatCellHolder {

    public ImageView file_image;
    public TextView file_name;
    public TextView file_size;
    public TextView file_state;
    public RelativeLayout file_layout;

    public ChatFileHolder(View layout) {
        super(layout);
        file_image = (ImageView) layout.findViewById(R.id.file_image);
        file_name = (TextView) layout.findViewById(R.id.file_name);
        file_size = (TextView) layout.findViewById(R.id.file_size);
        file_state = (TextView) layout.findViewById(R.id.file_state);
        file_layout = (RelativeLayout) layout.findViewById(R.id.file_layout);
    }


    /**
     * percent is a fraction: 0.456 becomes 45.6, is truncated to 45 and is shown as "45%". The
     * value is not clamped, so 1.5 shows "150%".
     */
    public void setPercent(float percent) {
        String progress = (int) (percent * 100) + "%";
        file_state.setText(progress);
    }

}
