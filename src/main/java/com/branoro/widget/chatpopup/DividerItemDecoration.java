package com.branoro.widget.chatpopup;

import android.content.Context;

/**
 * The divider between the chat menu's items (orientation as in RecyclerView's own decoration).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
