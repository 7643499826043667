/*
 * Adds the single chat_image ImageView to the chat cell, looked up through com.branoro.connect.R.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.branoro.connect.R;

public class ChatLocationHolder extends ChatCellHolder{

    public ImageView chat_image;

    public ChatLocationHolder(View layout) {
        super(layout);
        chat_image = (ImageView) layout.findViewById(R.id.chat_image);
    }
}
