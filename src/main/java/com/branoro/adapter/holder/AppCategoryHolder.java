/*
 * Holds a category row's title TextView, looked up once from the item view so binding code can set
 * its text without searching again.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

public class AppCategoryHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public AppCategoryHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
