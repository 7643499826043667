package com.daasuu.bl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the BubbleLayout library's speech-bubble container: a vertical layout without the
 * arrow drawing.
 */
public class BubbleLayout extends LinearLayout {

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
