package com.branoro.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.branoro.adapter.SessionAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.model.IMSession;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SessionLayoutManager extends LinearLayoutManager {

    private RecyclerView recyclerView;
    private SessionAdapter sessionAdapter;

    public SessionLayoutManager(RecyclerView recyclerView, SessionAdapter sessionAdapter) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.sessionAdapter = sessionAdapter;
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the base layout pass is swallowed, and the layout stays as it was.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Always aligns the target's start with the list's start, whatever snap preference
                // is passed.
                return boxStart - viewStart;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A higher value means more milliseconds per pixel, so short jumps are slowed the
                // most. A 1-item move takes 3 times the default per pixel, 6-10 items take 2
                // times, and more than 50 items use the default.
                int itemCount = Math.abs(findFirstVisibleItemPosition() - position);
                float speedPerPixel = super.calculateSpeedPerPixel(displayMetrics);
                if (itemCount <= 1) {
                    speedPerPixel *= 3F;
                } else if (itemCount <= 5) {
                    speedPerPixel *= 2.5F;
                } else if (itemCount <= 10) {
                    speedPerPixel *= 2;
                } else if (itemCount <= 20) {
                    speedPerPixel *= 1.9F;
                } else if (itemCount <= 30) {
                    speedPerPixel *= 1.8F;
                } else if (itemCount <= 50) {
                    speedPerPixel *= 1.5F;
                }
                return speedPerPixel;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    // 跳转到下一条未读会话，没有则回到顶部
    public void moveToUnreadItem() {
        Flowable.fromCallable(new Callable<Integer[]>() {
            @Override
            public Integer[] call() throws Exception {
                int curVPos = findFirstVisibleItemPosition();

                // The list is copied because this runs on a pool thread. Headers are prepended as
                // nulls so indices match adapter positions: with 2 headers, data item 0 is
                // position 2.
                List<IMSession> list = new ArrayList<>(sessionAdapter.getData());
                // 前面加上header项, 确保序号计算正确.
                int count = sessionAdapter.getHeaderCount();
                for (int i = 0; i < count; i++) {
                    list.add(0, null);
                }

                // The search starts just past the first visible item, and findNext returns 0 when
                // no unread session follows.
                int next = findNext(curVPos + 1, list);
                // When the last item is fully visible, the jump wraps to the top.
                if (findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    next = 0;
                }
                return new Integer[]{curVPos, next};
            }
        }).subscribeOn(AppUtil.sessionPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer[]>() {
                    @Override
                    public void accept(Integer[] curAndNext) throws Exception {
                        moveToUnreadItem(curAndNext[0], curAndNext[1]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e("SessionLayoutManager moveToUnreadItem Error: " + throwable.getMessage());
                    }
                });
    }

    private int findNext(int curPos, List<IMSession> list) {
        int size = list.size();
        int index = curPos;

        while (index < size) {
            IMSession session = list.get(index);
            if (session != null) {
                if (session.getUnread() > 0) {
                    return index;
                }
            }
            index++;
        }
        return 0;
    }

    private void moveToUnreadItem(int curPos, int destPos) {
        // Jumps instantly when more than 100 positions away or when the target is the top with a
        // non-negative current position; otherwise it scrolls smoothly.
        if (Math.abs(curPos - destPos) > 100 || (curPos == 0 && destPos == 0) || (curPos > 0 && destPos == 0)) {
            scrollToPositionWithOffset(destPos, 0);
        } else {
            recyclerView.smoothScrollToPosition(destPos);
        }
    }

}
