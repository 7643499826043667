/*
 * Bare holder that caches no child views, so only the inherited itemView is available.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchHistoryHolder extends RecyclerView.ViewHolder {
    public SearchHistoryHolder(View itemView) {
        super(itemView);
    }
}
