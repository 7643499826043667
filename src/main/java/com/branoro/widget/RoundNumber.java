package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The round unread badge of a row: the count, "99+" above 99, hidden at 0.
 */
public class RoundNumber extends TextView {

    public RoundNumber(Context context) {
        super(context);
    }

    public RoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
