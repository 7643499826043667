package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh library's base view: holds the refreshable view and hands a pull
 * (pullDown()/pullUp(), what the library's touch handling ends in) to the listeners by mode.
 * No header animation.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean pullEnabled = true;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    /** The labels of the pull header; this stand-in draws no header and only keeps them. */
    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    private final ILoadingLayout loadingLayout = new ILoadingLayout() {
        private CharSequence pull;
        private CharSequence release;
        private CharSequence refreshingLabel;

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }
    };

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing() {
        pullDown();
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /** The project's variant: ends the refresh; the flag (more to load) changes nothing here. */
    public void onRefreshComplete(boolean hasMore) {
        refreshing = false;
    }

    /** The user pulled from the start (top): refreshes when the mode allows it. */
    public void pullDown() {
        if (!pullEnabled || refreshing || (mode != Mode.PULL_FROM_START && mode != Mode.BOTH)) {
            return;
        }
        refreshing = true;
        if (listener2 != null) {
            listener2.onPullDownToRefresh(this);
        } else if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** The user pulled from the end (bottom): loads more when the mode allows it. */
    public void pullUp() {
        if (!pullEnabled || refreshing || (mode != Mode.PULL_FROM_END && mode != Mode.BOTH)) {
            return;
        }
        refreshing = true;
        if (listener2 != null) {
            listener2.onPullUpToRefresh(this);
        } else if (listener != null) {
            listener.onRefresh(this);
        }
    }
}
