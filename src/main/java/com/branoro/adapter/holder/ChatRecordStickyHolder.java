/*
 * Holds the title TextView of a sticky header in the chat record list, found once through
 * com.branoro.R.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

public class ChatRecordStickyHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public ChatRecordStickyHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
