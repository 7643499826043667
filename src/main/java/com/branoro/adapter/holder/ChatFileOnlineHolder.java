/*
 * Adds the date_time and text TextViews to the chat cell, each looked up once with
 * com.branoro.wrap.R ids.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatFileOnlineHolder extends ChatCellHolder {

    public TextView date_time;
    public TextView text;

    public ChatFileOnlineHolder(View itemView) {
        super(itemView);

        date_time = (TextView) itemView.findViewById(R.id.date_time);
        text = (TextView) itemView.findViewById(R.id.text);
    }
}
