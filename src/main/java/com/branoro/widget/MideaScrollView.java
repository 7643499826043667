/*
 * ScrollView that reports when scrolling comes to rest after a touch and forwards each
 * scroll-offset change. Lifting a finger calls startScrollerTask, which records scrollY, posts
 * scrollerTask and fires onScrollStart; the task reads scrollY every newCheck milliseconds,
 * reposting itself while the value changes and calling onScrollStopped once two reads match. It
 * also offers top, bottom and child-visibility checks.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MideaScrollView extends ScrollView {

    private static final String TAG = MideaScrollView.class.getSimpleName();

    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScrollStart();

        void onScrollStopped();
    }

    private OnScrollChangedListener onScrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private Runnable scrollerTask;
    private int initialPosition;

    /**
     * Polling interval in milliseconds for postDelayed.
     */
    private int newCheck = 100;

    public MideaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MideaScrollView(Context context) {
        this(context, null);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    void init() {

        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = getScrollY();
                // One unchanged interval counts as stopped: with scrollY 300 recorded and 300 read
                // 100 ms later, onScrollStopped fires; at 300 then 340, 340 is recorded and the
                // check is posted again.
                if (initialPosition - newPosition == 0) {// has stopped

                    if (onScrollListener != null) {
                        onScrollListener.onScrollStopped();
                    }
                } else {
                    initialPosition = getScrollY();
                    MideaScrollView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    public void startScrollerTask() {

        initialPosition = getScrollY();
        // Removing the pending task first keeps only one polling chain alive when touches end in
        // quick succession.
        MideaScrollView.this.removeCallbacks(scrollerTask);
        MideaScrollView.this.postDelayed(scrollerTask, newCheck);
        if (onScrollListener != null) {
            onScrollListener.onScrollStart();
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    public boolean isAtBottom() {
        // Requires exact equality with the last child's bottom plus bottom padding minus the view
        // height; for example, bottom 2000, padding 0 and height 800 give 1200.
        return getScrollY() == getChildAt(getChildCount() - 1).getBottom()
                + getPaddingBottom() - getHeight();
    }

    /**
     * 判断视图是否可见
     *
     * @param view 要判断的视图
     */
    public boolean isChildVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect scrollBounds = new Rect();
        // getLocalVisibleRect writes the child's visible part into the rect, replacing the hit
        // rect, and returns whether any part of the child is visible.
        getHitRect(scrollBounds);
        return view.getLocalVisibleRect(scrollBounds);
    }

}
