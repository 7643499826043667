/*
 * Wraps a RecyclerView that fills this frame; callers reach the list only through
 * getRefreshableView.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A list that can be pulled to refresh; the list itself is getRefreshableView().
 */
public class PullToRefreshRecyclerView2 extends FrameLayout {
    private final RecyclerView recyclerView;

    public PullToRefreshRecyclerView2(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }
}
