/*
 * Adds a RichTextView, found by the message_rich id in com.branoro.connect.R, to the chat cell.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.connect.R;
import com.branoro.widget.RichTextView;

public class ChatRichTextHolder extends ChatCellHolder {

    public RichTextView richTextView;

    public ChatRichTextHolder(View layout) {
        super(layout);
        richTextView = layout.findViewById(R.id.message_rich);
    }
}
