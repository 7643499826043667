/*
 * A ScrollView that reports when scrolling starts and when it settles, and passes every scroll
 * offset change to an optional listener. Lifting a finger calls startScrollerTask, which records
 * scrollY, reports the start and posts scrollerTask. That runnable re-samples scrollY every
 * checkInterval ms until two samples match, then reports the stop. The runnable and
 * initialPosition are the state shared between these steps. Helper methods answer whether the view
 * is at its top or bottom and whether a given view is on screen.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MideaScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnScrollListener {
        void onScrollStopped();

        void onScrollStart();
    }

    private static final String TAG = MideaScrollView.class.getSimpleName();
    /**
     * Built once in init and posted repeatedly while the view is still moving.
     */
    private Runnable scrollerTask;
    /**
     * Baseline scrollY that the next sample of scrollerTask is compared against.
     */
    private int initialPosition;
    /**
     * Delay in milliseconds between two scrollY samples, so a stop is never reported sooner than
     * 100 ms after startScrollerTask.
     */
    private int checkInterval = 100;
    private OnScrollListener onScrollListener;
    private OnScrollChangedListener onScrollChangedListener;

    public MideaScrollView(Context context) {
        this(context, null);
    }

    public MideaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors reach this line, so scrollerTask exists before any touch can post it.
        init();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * The anonymous runnable reads onScrollListener on each run, so a listener set while polling
     * is still used when the stop is detected.
     */
    void init() {
        scrollerTask = new Runnable() {

            // Two samples taken checkInterval ms apart with the same scrollY count as stopped;
            // otherwise the new position becomes the baseline and the check is posted again.
            public void run() {
                // 滑动停止后位置
                int newPosition = getScrollY();
                // 判断移动前和移动后的位置，如果相等为停止滑动
                if (initialPosition - newPosition == 0) {
                    // has stopped
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStopped();
                    }
                } else {
                    // 记录初始位置，继续延迟再判断初始位置和移动后的位置
                    initialPosition = getScrollY();
                    // Re-posting the same runnable forms a loop that ends only when a sample
                    // equals the baseline.
                    MideaScrollView.this.postDelayed(scrollerTask, checkInterval);
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 监听拖动手指时间，一旦松手，为滑动停止
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A fling keeps changing scrollY after the finger lifts, so the poll keeps running
            // until that motion ends.
            startScrollerTask();
        }
        // The event still reaches ScrollView, so dragging and flinging behave as usual.
        return super.onTouchEvent(ev);
    }

    /**
     * 开始滚动
     */
    public void startScrollerTask() {
        // 记录下初始位置
        initialPosition = getScrollY();
        // Dropping any pending check first keeps a single poll chain, so repeated calls do not
        // produce several stop callbacks.
        MideaScrollView.this.removeCallbacks(scrollerTask);
        MideaScrollView.this.postDelayed(scrollerTask, checkInterval);
        if (onScrollListener != null) {
            // Called on every call to this method, even when the view is not moving.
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
            // Receives the new offsets (l, t) and the previous ones (oldl, oldt) for every change,
            // whether from dragging, flinging or code.
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 是否滚动到顶部
     */
    public boolean isAtTop() {
        // Any scrollY not above zero counts as the top.
        if (getScrollY() <= 0)
            return true;
        else
            return false;
    }

    /**
     * 是否滚动到底部
     */
    public boolean isAtBottom() {
        // The maximum scroll is the last child's bottom plus bottom padding minus this view's
        // height. For example, a child bottom of 2000, padding 0 and height 800 gives 1200. The
        // comparison is exact equality, and it assumes at least one child.
        if (getScrollY() == (getChildAt(getChildCount() - 1).getBottom()) + getPaddingBottom() - getHeight())
            return true;
        else
            return false;
    }

    /**
     * @Description: 判断view是否存在屏幕可视化范围
     */
    public boolean isChildVisible(View view) {
        if (view == null)
            return false;

        Rect scrollBounds = new Rect();
        // getLocalVisibleRect writes its own result into this rect, so the hit rectangle filled
        // here is replaced.
        getHitRect(scrollBounds);
        // Returns true when any part of the view is visible on screen.
        if (view.getLocalVisibleRect(scrollBounds)) {
            return true;
        }
        return false;
    }

}
