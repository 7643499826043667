package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The confirm mark a SimpleConfirmDialog holds; its callers only keep and hand it on.
 */
public class ConfirmView extends View {

    public ConfirmView(Context context) {
        super(context);
    }

    public ConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
