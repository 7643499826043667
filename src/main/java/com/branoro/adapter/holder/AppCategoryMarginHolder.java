/*
 * Wraps an item view that has no child lookups; the view is used as it is.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AppCategoryMarginHolder extends RecyclerView.ViewHolder {
    public AppCategoryMarginHolder(View itemView) {
        super(itemView);
    }
}
