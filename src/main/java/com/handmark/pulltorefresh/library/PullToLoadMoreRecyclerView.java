/*
 * A FrameLayout that stacks a RecyclerView over a spinner header and adds a pull-down gesture that
 * asks a listener to load more items. A downward drag is intercepted when the list cannot scroll
 * up. While the first item is fully visible, onTouchEvent moves the list down by a damped offset,
 * grows the header to match and rotates the spinner. A release past the header height enters the
 * refreshing state, springs back and calls onPullDownLoadMore; a shorter release springs back to
 * zero and hides the header. The caller must end a load with onRefreshComplete, which clears
 * mIsRefreshing; until then every touch is taken away from the list.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PullToLoadMoreRecyclerView extends FrameLayout {

    /**
     * States shared with the header. PULL applies below the threshold and RELEASE at or past it.
     * REFRESHING follows a release past it, and FINISH is set by onRefreshComplete.
     */
    public static final int REFRESH_STATUS_PULL_REFRESH = 0;
    public static final int REFRESH_STATUS_RELEASE_REFRESH = 1;
    public static final int REFRESH_STATUS_REFRESHING = 2;
    public static final int REFRESH_STATUS_REFRESH_FINISH = 3;

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures the drag distance from
     * it.
     */
    private float mStartY;
    private float mCurY;
    private RecyclerView mRecyclerView;

    /**
     * A factor of 5 makes the curve 1-(1-x)^10, which rises almost to 1 early, so the damping
     * mostly divides the drag by three.
     */
    private DecelerateInterpolator mInterpolator = new DecelerateInterpolator(5);
    private RefreshProgressHeader mRefreshProgressHeader;
    /**
     * Pull distance in px that the list's translation must reach to trigger loading.
     */
    private int mHeaderHeight;
    /**
     * Holds the first positive measured height only; used as the denominator of the damping ratio.
     */
    private int mHeight;
    /**
     * True from a qualifying release until completeBackToTop, and makes onInterceptTouchEvent take
     * every touch.
     */
    private boolean mIsRefreshing;
    /**
     * The translation captured in onRefreshComplete and used as the offset when restoring the
     * scroll position.
     */
    private float mLastTranslationY = 0;
    private OnRefreshListener mOnRefreshListener;
    /**
     * The item count just before onPullDownLoadMore, used to work out how many items the load
     * added.
     */
    private int mLastCount = 0;
    private int mRefreshStatus = REFRESH_STATUS_PULL_REFRESH;


    public PullToLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullToLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // addHeaderView replaces this with the header's own height, which is also 50dp.
        mHeaderHeight = dip2px(getContext(), 50);
        addHeaderView(context);

        // Passing attrs lets attributes written in XML for this layout also configure the
        // RecyclerView.
        mRecyclerView = new RecyclerView(context, attrs);
        // Added after the header, so the list is drawn over it and the header shows only as the
        // list is translated down.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * add HeaderView
     */
    private void addHeaderView(Context context) {
        mRefreshProgressHeader = new RefreshProgressHeader(context);
        mHeaderHeight = (int) mRefreshProgressHeader.getHeaderHeight();
        addView(mRefreshProgressHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Later size changes do not update mHeight, so the damping keeps using the first
        // measurement.
        if (mHeight <= 0) {
            mHeight = getMeasuredHeight();
        }
    }

    private boolean canChildScrollUp() {
        if (mRecyclerView == null)
            return false;
        // Direction -1 asks whether there is content above to scroll back to.
        return mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While loading, every event is taken away from the list, so it cannot be scrolled or
        // tapped.
        if (mIsRefreshing) {
            return true;
        }
        float curY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mCurY = mStartY;
                break;
            case MotionEvent.ACTION_MOVE:
                curY = ev.getY();
                //If you pull down and you cannot scroll vertically, event is handed over to the parent container
                if (curY - mStartY > 0 && !canChildScrollUp()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Other cases fall back to FrameLayout's default, letting the list handle them.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Determine if the page scrolls to the top
     */
    private boolean isReadyForPullStart() {
        // Only a LinearLayoutManager is supported; with any other layout manager a pull never
        // starts.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // The first item must be completely visible, not just partly shown.
            int pos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (pos == 0)
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsRefreshing) {
            // While loading, touches get plain FrameLayout handling and no pull is tracked.
            return super.onTouchEvent(event);
        }
        float offsetY;
        float curTranslationY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mCurY = event.getY();
                // Drag distance since the ACTION_DOWN seen by onInterceptTouchEvent.
                curTranslationY = mCurY - mStartY;
                // If you scroll up the page, the child layout does not respond to touch events. If you pull down and scroll down, the layout responds to touch events.
                if (curTranslationY < 0)
                    return true;
                curTranslationY = Math.max(0, curTranslationY);
                if (isReadyForPullStart()) {
                    // For example, with mHeight 1000 and a 300 px drag, x is 0.3 and the curve
                    // gives 1-0.7^10 ≈ 0.97, so the offset is about 97 px.
                    offsetY = (mInterpolator.getInterpolation(curTranslationY / mHeight) * curTranslationY) / 3;
                    mRecyclerView.setTranslationY(offsetY);
                    // The header's height tracks the offset so the spinner stays centred in the
                    // gap above the list.
                    mRefreshProgressHeader.getLayoutParams().height = (int) offsetY;
                    mRefreshProgressHeader.requestLayout();
                    // RELEASE is reported once the offset reaches the header height;
                    // a smaller offset reports PULL.
                    if (mRecyclerView.getTranslationY() >= mHeaderHeight) {
                        mRefreshStatus = REFRESH_STATUS_RELEASE_REFRESH;
                        mRefreshProgressHeader.updateRefreshStatus(mRefreshStatus);
                    } else {
                        mRefreshStatus = REFRESH_STATUS_PULL_REFRESH;
                        mRefreshProgressHeader.updateRefreshStatus(mRefreshStatus);
                    }
                    mRefreshProgressHeader.showProgressHeader();
                    // Rotation in degrees equals the offset as a percentage of the header height,
                    // so the threshold gives 100 degrees.
                    mRefreshProgressHeader.rotateProgressView((offsetY / mHeaderHeight) * 100);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release handling runs only while the first item is completely visible.
                if (isReadyForPullStart()) {
                    if (mRecyclerView.getTranslationY() >= mHeaderHeight) {
                        mRefreshStatus = REFRESH_STATUS_REFRESHING;
                        mRefreshProgressHeader.updateRefreshStatus(mRefreshStatus);
                        // Set before the animation, so touches are blocked during the spring-back
                        // and the load.
                        mIsRefreshing = true;
                        upToMiddleAnim();
                    } else {
                        upToTopAnim();
                    }
                }
                break;
            default:
                // Other actions, including ACTION_DOWN, get FrameLayout handling; the start point
                // comes from onInterceptTouchEvent.
                return super.onTouchEvent(event);
        }
        // MOVE, UP and CANCEL are consumed here.
        return true;
    }

    /**
     * Refreshing Rebound animation
     */
    private void upToMiddleAnim() {
        final float offsetY = mRecyclerView.getTranslationY();
        final ValueAnimator backToMiddleAnim = ValueAnimator.ofFloat(offsetY, 0);
        // pullHeight equals offsetY, so val / pullHeight runs from 1 down to 0 during the
        // animation.
        final float pullHeight = offsetY;
        backToMiddleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // The animated value is damped again by the same curve, so the list eases back.
                val *= mInterpolator.getInterpolation(val / pullHeight);
                if (mRecyclerView != null) {
                    mRecyclerView.setTranslationY(val);
                }
                mRefreshProgressHeader.getLayoutParams().height = (int) (val + 0.5f);
                mRefreshProgressHeader.requestLayout();
                // Stops once the list is back at the header height, leaving the spinner showing
                // while the load runs. Cancelling also triggers onAnimationEnd.
                if (mRecyclerView.getTranslationY() <= mHeaderHeight) {
                    backToMiddleAnim.cancel();
                }
            }
        });
        // offsetY equals pullHeight, so this works out to 600 ms.
        long duration = (long) (600f * offsetY / pullHeight);
        backToMiddleAnim.setDuration(duration);
        backToMiddleAnim.start();
        // Added right after start(), before any frame update on this thread, so it still receives
        // the end that follows the cancel above.
        backToMiddleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnRefreshListener != null) {
                    // Requires an adapter. The count is captured only when a listener exists, just
                    // before the load is requested.
                    mLastCount = mRecyclerView.getAdapter().getItemCount();
                    mOnRefreshListener.onPullDownLoadMore();
                }
            }
        });
    }

    private void upToTopAnim() {
        final float offsetY = mRecyclerView.getTranslationY();
        ValueAnimator backToTopAnim = ValueAnimator.ofFloat(offsetY, 0);
        // As in upToMiddleAnim, the ratio val / pullHeight falls from 1 to 0.
        final float pullHeight = offsetY;
        backToTopAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                val *= mInterpolator.getInterpolation(val / pullHeight);
                if (mRecyclerView != null) {
                    mRecyclerView.setTranslationY(val);
                }
                mRefreshProgressHeader.getLayoutParams().height = (int) (val + 0.5f);
                mRefreshProgressHeader.requestLayout();
            }
        });
        backToTopAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once back at zero, the state returns to PULL and the header is hidden.
                mRefreshStatus = REFRESH_STATUS_PULL_REFRESH;
                mRefreshProgressHeader.updateRefreshStatus(mRefreshStatus);
                mRefreshProgressHeader.hideProgressHeader();
            }
        });
        // A short 120 ms snap back for a pull that did not reach the threshold.
        backToTopAnim.setDuration(120);
        backToTopAnim.start();
    }

    /**
     * Refresh complete position correction
     */
    private void completeBackToTop() {
        // Jumps straight back to zero without animating.
        mRecyclerView.setTranslationY(0);
        // For example, 20 items before the load and 30 after give 10. Scrolling to position 10 at
        // the old offset keeps the former first item in place when the new items were inserted at
        // the front.
        int num = mRecyclerView.getAdapter().getItemCount() - mLastCount;
        if (num > 0) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(num, (int) mLastTranslationY);
        }
        // Cleared last, so touches resume only after the position is fixed.
        mIsRefreshing = false;
    }

    /**
     * Refresh Complete
     */
    public void onRefreshComplete() {
        // If the spring-back has stopped at the header height, this is about mHeaderHeight.
        mLastTranslationY = mRecyclerView.getTranslationY();
        mRefreshStatus = REFRESH_STATUS_REFRESH_FINISH;
        // FINISH makes the header hide itself.
        mRefreshProgressHeader.updateRefreshStatus(mRefreshStatus);
        completeBackToTop();
    }

    /**
     * Add rolling load monitoring
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {
        /**
         * Rolling load
         */
        void onPullDownLoadMore();
    }

    /**
     * Rolling load animation
     */
    private class RefreshProgressHeader extends LinearLayout {
        private ImageView mStatusImageView;
        private Matrix mMatrix;
        /**
         * Previous status, which updateRefreshStatus compares with the new one to decide what to
         * clear or start.
         */
        private int mStatus = REFRESH_STATUS_PULL_REFRESH;
        private Animation mRefreshingAnim;
        /**
         * The header's own height of 50dp, read by the outer class through getHeaderHeight.
         */
        private int mHeaderHeight;

        public RefreshProgressHeader(Context context) {
            this(context, null);
        }

        public RefreshProgressHeader(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RefreshProgressHeader(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context, attrs, defStyleAttr);
        }

        protected float getHeaderHeight() {
            return mHeaderHeight;
        }

        /**
         * The angle is in degrees.
         */
        protected void rotateProgressView(float angle) {
            mStatusImageView.setRotation(angle);
        }

        protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
            mHeaderHeight = dip2px(context, 50);
            mMatrix = new Matrix();
            LayoutParams lpRoot = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setLayoutParams(lpRoot);
            this.setBackgroundColor(Color.TRANSPARENT);

            mStatusImageView = new ImageView(context);
            mStatusImageView.setImageMatrix(mMatrix);
            mStatusImageView.setImageResource(R.drawable.pull_ic_chrysanthemum);

            // A 20dp square spinner, centred vertically and horizontally.
            LayoutParams lp = new LayoutParams(dip2px(context, 20), dip2px(context, 20));
            lp.gravity = Gravity.CENTER_VERTICAL;
            this.addView(mStatusImageView, lp);

            // One full turn around the icon's centre every 700 ms, repeated for as long as
            // refreshing lasts.
            mRefreshingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRefreshingAnim.setDuration(700);
            mRefreshingAnim.setInterpolator(new LinearInterpolator());
            mRefreshingAnim.setRepeatCount(Animation.INFINITE);
            // Starts hidden; the first pull shows it.
            hideProgressHeader();
        }

        protected void updateRefreshStatus(int status) {
            // Crossing the threshold in either direction clears any running animation.
            if (status == REFRESH_STATUS_RELEASE_REFRESH && mStatus == REFRESH_STATUS_PULL_REFRESH) {
                mStatusImageView.clearAnimation();
            }
            if (status == REFRESH_STATUS_PULL_REFRESH && mStatus == REFRESH_STATUS_RELEASE_REFRESH) {
                mStatusImageView.clearAnimation();
            }
            if (status == REFRESH_STATUS_REFRESHING) {
                mStatusImageView.clearAnimation();
                mStatusImageView.startAnimation(mRefreshingAnim);
            }
            if (status == REFRESH_STATUS_REFRESH_FINISH) {
                // The outer field refers to this same header when it was created by addHeaderView,
                // so the header hides itself.
                mRefreshProgressHeader.setVisibility(View.GONE);
            }
            // A pull that starts after a finished load clears the leftover spin and keeps the
            // header hidden.
            if (status == REFRESH_STATUS_PULL_REFRESH && mStatus == REFRESH_STATUS_REFRESH_FINISH) {
                mStatusImageView.clearAnimation();
                setVisibility(View.GONE);
            }
            // Stored after the checks, so each check compares against the previous status.
            mStatus = status;
        }

        private void showProgressHeader() {
            if (this.getVisibility() != View.VISIBLE) {
                this.setVisibility(View.VISIBLE);
            }
        }

        private void hideProgressHeader() {
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
        }
    }

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 50dp at density 3 gives 150 px, and at density
        // 1.5 gives 75.5, which truncates to 75.
        return (int) (dpValue * scale + 0.5f);
    }
}
