/*
 * Adds a call layout container and a content TextView to the chat cell, both found with
 * com.branoro.connect.R ids.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatCallHolder extends ChatCellHolder{

    public View  callLayout;
    public TextView  content;

    public ChatCallHolder(View itemView) {
        super(itemView);
        callLayout = itemView.findViewById(R.id.call_layout);
        content = itemView.findViewById(R.id.content);
    }
}
