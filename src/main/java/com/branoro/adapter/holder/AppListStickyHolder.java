/*
 * Holds the title TextView of a sticky header row in the app list, found once through
 * com.branoro.R.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

public class AppListStickyHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public AppListStickyHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
