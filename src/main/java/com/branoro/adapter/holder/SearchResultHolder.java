/*
 * Holder whose whole row is a TextView: the constructor casts itemView, so a root view of any
 * other type throws ClassCastException.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of SearchResult Item.
 */
public class SearchResultHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public SearchResultHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView;
    }
}
