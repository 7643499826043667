/*
 * Holds the label and icon of one cell in the chat add grid, looked up by the tv_chat_add_item and
 * icon ids.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChadAddGridHolder extends RecyclerView.ViewHolder {
    public TextView addItem;
    public ImageView icon;

    public ChadAddGridHolder(View itemView) {
        super(itemView);
        addItem = itemView.findViewById(R.id.tv_chat_add_item);
        icon = itemView.findViewById(R.id.icon);
    }
}
