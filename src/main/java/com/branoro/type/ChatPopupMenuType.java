package com.branoro.type;

import com.branoro.connect.R;

/**
 * The items of a chat cell's long-press menu, each with its label.
 */
public enum ChatPopupMenuType {
    COPY(R.string.chat_popup_copy),
    DELETE(R.string.chat_popup_delete),
    RECALL(R.string.chat_popup_recall),
    FAVORITE(R.string.chat_popup_favorite),
    FORWARD(R.string.chat_popup_forward);

    private final int labelRes;

    ChatPopupMenuType(int labelRes) {
        this.labelRes = labelRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
