package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle that follows an unread count dragged off its row; hidden while nothing is dragged.
 */
public class BounceCircle extends View {

    public BounceCircle(Context context) {
        super(context);
    }

    public BounceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
