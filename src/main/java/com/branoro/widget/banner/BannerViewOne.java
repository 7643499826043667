/*
 * A ViewPager that cycles through banner pages on a timer, moves a focus marker across a row of
 * indicator views, and reports single taps on the current page. The adapter calls onDataChange
 * after attaching or changing data. That call rebuilds the indicators and, when an interval is set
 * and there are at least two pages, installs a slower scroller and starts the timer. A touch stops
 * the timer and lifting the finger restarts it. initial must run first for taps to be reported and
 * for the interval to be known.
 */
package com.branoro.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class BannerViewOne extends ViewPager implements BannerViewOneAdapter.OnDataChangeListener {
    /**
     * Delay in milliseconds between automatic page turns; 0 leaves auto-turning off.
     */
    private int mScrollTime = 0;
    /**
     * Switch task currently posted to this view's queue, or null when none is pending.
     */
    private AdSwitchTask mTask;
    private float mLastMotionX;
    private LinearLayout _ovalLayout;
    private int _ovalLayoutId;
    private int _ovalLayoutItemId;
    private int _focusedId;
    private int _normalId;
    private int oldIndex = 0;
    private int curIndex = 0;
    private GestureDetector gDetector;
    private View.OnClickListener clickListener;
    /**
     * Read by AdSwitchTask on each run to decide whether to advance and repost or to stop.
     */
    private boolean turning = false;
    private final int MOVE_LIMITATION = 20;// 最大移动距离，超过此值不会处理点击事件

    public BannerViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers a page listener with no callback, so curIndex tracks the selected page even
        // without indicators.
        setOnChangeSelected(null);
    }

    /**
     * onDataChange reads mScrollTime, so this must run before the adapter is attached for
     * auto-turning to start.
     */
    public void initial(int scrollTime) {
        gDetector = new GestureDetector(getContext(), new TapGestureListener());
        mScrollTime = scrollTime;
    }

    @Override
    public void setCurrentItem(int item) {
        // Wraps the index by the page count. With 3 pages, item 3 becomes 0, so the timer's +1
        // returns from the last page to the first. A count of 0 would divide by zero.
        super.setCurrentItem(item % getAdapter().getCount());
    }

    /**
     * Only stored here; the indicator row is built on the next onDataChange.
     */
    public void setOvalLayout(LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
        _ovalLayout = ovalLayout;
        _ovalLayoutId = ovalLayoutId;
        _ovalLayoutItemId = ovalLayoutItemId;
        _focusedId = focusedId;
        _normalId = normalId;
    }

    private void loadOvalLayout() {
        // One indicator is inflated per page and the first is focused. With one page or none, the
        // row is hidden instead.
        if (_ovalLayout != null && getAdapter().getCount() > 1) {
            _ovalLayout.setVisibility(View.VISIBLE);
            _ovalLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int N = getAdapter().getCount();
            for (int i = 0; i < N; i++) {
                View iView = inflater.inflate(_ovalLayoutId, null);
                _ovalLayout.addView(iView);
            }
            _ovalLayout.getChildAt(0).findViewById(_ovalLayoutItemId)
                    .setBackgroundResource(_focusedId);
            // Kept in step with the focused first indicator, so the first selection event
            // unfocuses the right view.
            oldIndex = 0;
            setOnChangeSelected(new setOnBannerChangeListener() {
                @Override
                public void onChangeSelected(int i) {
                    curIndex = i;
                    _ovalLayout.getChildAt(oldIndex).findViewById(_ovalLayoutItemId)
                            .setBackgroundResource(_normalId);
                    _ovalLayout.getChildAt(curIndex).findViewById(_ovalLayoutItemId)
                            .setBackgroundResource(_focusedId);
                    oldIndex = curIndex;
                }
            });
        } else if (_ovalLayout != null) {
            _ovalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChange() {
        loadOvalLayout();
        // Auto-turning needs both a nonzero interval and at least two pages.
        if (mScrollTime != 0 && getAdapter().getCount() > 1) {
            BannerScroller scroller = new BannerScroller(getContext());
            // The reflected scroller makes every page change, including swipes and timer turns,
            // animate over 500 ms.
            scroller.setDuration(BannerViewOne.this, 500);
            startTimer();
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        startTimer();
                    } else {
                        stopTimer();
                    }
                    // Returning false lets the event still reach onTouchEvent for paging and tap
                    // detection.
                    return false;
                }
            });
        }
    }

    public void setOnChangeSelected(final setOnBannerChangeListener listener) {
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // The index is reduced modulo the page count before being stored and passed on.
                curIndex = i % getAdapter().getCount();
                if (listener != null) {
                    listener.onChangeSelected(curIndex);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Sets turning and posts a task only if none is pending. A running task reposts itself for as
     * long as turning stays true, and otherwise drops itself so that the next start posts anew.
     */
    private void startTimer() {
        turning = true;
        // If stopTimer and then startTimer both run before the pending task fires, only turning
        // flips back, and the same task keeps the cycle going.
        if (mTask == null) {
            mTask = new AdSwitchTask(this);
            postDelayed(mTask, mScrollTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, tap detection and the short-move check are skipped.
        if (getAdapter().getCount() < 1) {
            return super.onTouchEvent(ev);
        }
        // Every event goes to the detector so single taps are recognised; the detector is null
        // until initial runs.
        if (gDetector != null) {
            gDetector.onTouchEvent(ev);
        }
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = Math.abs(x - mLastMotionX);
                // A lift within 20 px of the press, e.g. down at 100 and up at 112, returns false
                // without passing the up event to ViewPager.
                if (deltaX < MOVE_LIMITATION) {
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void stopTimer() {
        // Only clears turning. A pending task stays posted, and on its next run it clears mTask
        // instead of advancing.
        if (mTask != null) {
            turning = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        // Once this pager consumes a gesture, parents are asked not to intercept it, so enclosing
        // scrolling containers do not take over horizontal drags.
        if (ret) {
            requestDisallowInterceptTouchEvent(true);
        }
        return ret;
    }

    public void setMyOnClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    private void callListener() {
        if (clickListener != null) {
            // With BannerViewOneAdapter this returns the cached ImageView for curIndex, tagged
            // with its BannerItem, and re-adds it to this pager.
            Object v = getAdapter().instantiateItem(this, curIndex);
            clickListener.onClick((View) v);
        }
    }

    /**
     * Holds the banner weakly, so a posted task does not keep a detached banner reachable.
     */
    static class AdSwitchTask implements Runnable {
        private final WeakReference<BannerViewOne> reference;

        AdSwitchTask(BannerViewOne convenientBanner) {
            this.reference = new WeakReference<>(convenientBanner);
        }

        @Override
        public void run() {
            BannerViewOne banner = reference.get();
            if (banner != null) {
                if (banner.turning) {
                    banner.setCurrentItem(banner.getCurrentItem() + 1);
                    // Reposts itself, since banner.mTask is this task while turning stays true.
                    banner.postDelayed(banner.mTask, banner.mScrollTime);
                } else {
                    // Clearing the field lets the next startTimer post a new task.
                    banner.mTask = null;
                }
            }
        }

    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            callListener();
            return false;
        }
    }

    /**
     * Scroller that replaces every requested duration with mDuration.
     */
    private class BannerScroller extends Scroller {
        private int mDuration = 500;

        public BannerScroller(Context context) {
            super(context);
        }

        public BannerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(ViewPager vp, int time) {
            try {
                Field mScroller;
                // Swaps ViewPager's private scroller through reflection. Any failure is ignored
                // and the pager keeps its own scroller.
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                setDuration(time);
                mScroller.set(vp, this);
            } catch (Exception e) {
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setDuration(int time) {
            mDuration = time;
        }
    }

    /**
     * Receives the selected index already reduced modulo the page count.
     */
    public interface setOnBannerChangeListener {
        void onChangeSelected(int i);
    }
}
