/*
 * Wraps a link row's item view as it is, with no child view lookups.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChatRecordLinkHolder extends RecyclerView.ViewHolder {
    public ChatRecordLinkHolder(View itemView) {
        super(itemView);
    }
}
