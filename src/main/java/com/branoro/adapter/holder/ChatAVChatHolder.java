package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.wrap.R;

/**
 * Audio or video call message cell; both views are looked up with com.branoro.wrap.R ids.
 */
public class ChatAVChatHolder extends ChatCellHolder {
    public TextView message_emoji;
    public ImageView messageAVIcon;
    public ChatAVChatHolder(View itemView) {
        super(itemView);
        message_emoji = (TextView) itemView.findViewById(R.id.message_emoji);
        messageAVIcon = (ImageView) itemView.findViewById(R.id.message_av_chat_icon);
    }
}
