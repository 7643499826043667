package com.melletix.k9.midea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A segmented tab bar: each child view of the layout is a tab; tapping one selects it (the others
 * are unselected) and tells the listener its index. The first tab starts selected.
 */
public class Segment extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    private OnTabChangedListener mListener;

    public Segment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setSelected(i == 0);
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(j == position);
                    }
                    if (mListener != null) {
                        mListener.onTabChanged(position);
                    }
                }
            });
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mListener = listener;
    }
}
