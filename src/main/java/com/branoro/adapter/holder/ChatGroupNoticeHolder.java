/*
 * Uses the same date_time and text pair as ChatFileOnlineHolder, bound from com.branoro.wrap.R,
 * for a group notice cell.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatGroupNoticeHolder extends ChatCellHolder {

    public TextView date_time;
    public TextView text;

    public ChatGroupNoticeHolder(View itemView) {
        super(itemView);

        date_time = (TextView) itemView.findViewById(R.id.date_time);
        text = (TextView) itemView.findViewById(R.id.text);
    }
}
