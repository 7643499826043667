/*
 * Chat cell holder whose text is set to the unknown-type string when it is built, so every cell
 * made from it shows that string until other code changes it.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatUnknownHolder extends ChatCellHolder {
    public ChatUnknownHolder(View layout) {
        super(layout);
        TextView textView = (TextView) layout.findViewById(com.branoro.wrap.R.id.message_emoji);
        textView.setText(R.string.mc_chat_unknown_type);
    }
}
