/*
 * Adds four TextViews to the chat cell, for the time, body, from line and read state of a group
 * bulletin, all found by com.branoro.wrap.R ids.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatGroupBulletinHolder extends ChatCellHolder {

    public TextView date_time;
    public TextView text;
    public TextView from;
    public TextView message_read_state;

    public ChatGroupBulletinHolder(View itemView) {
        super(itemView);
        date_time = (TextView) itemView.findViewById(R.id.date_time);
        text = (TextView) itemView.findViewById(R.id.text);
        message_read_state = itemView.findViewById(R.id.message_read_state);
        from = itemView.findViewById(R.id.from);
    }
}
