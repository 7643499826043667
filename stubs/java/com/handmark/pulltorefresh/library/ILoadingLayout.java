package com.handmark.pulltorefresh.library;

/** Stand-in for the PullToRefresh library's loading-layout labels (see PullToRefreshBase). */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
