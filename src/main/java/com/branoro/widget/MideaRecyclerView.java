/*
 * RecyclerView that caps its height: each measure pass replaces the parent's height spec with an
 * AT_MOST spec of mMaxHeight, so the list sizes to its content up to that limit.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MideaRecyclerView extends RecyclerView {

    /**
     * MeasureSpec keeps the size in its low 30 bits, and a quarter of Integer.MAX_VALUE fits
     * there, so the default works as no practical limit.
     */
    private int mMaxHeight = Integer.MAX_VALUE / 4;

    public MideaRecyclerView(Context context) {
        super(context);
    }

    public MideaRecyclerView(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    public MideaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height mode and size are discarded, so even an EXACTLY spec becomes
        // AT_MOST; a new setMaxHeight value applies on the next measure.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }
}
