package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

/**
 * Cell for an emoji or text message, bound from com.branoro.wrap.R.
 */
public class ChatEmojiTextHolder extends ChatCellHolder {

    public TextView message_emoji;

    public ChatEmojiTextHolder(View layout) {
        super(layout);
        message_emoji = (TextView) layout.findViewById(R.id.message_emoji);
    }
}
