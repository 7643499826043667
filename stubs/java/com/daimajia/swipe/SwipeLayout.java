package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe library's SwipeLayout (com.daimajia.swipe 1.2.0, not served by the
 * registry): a frame whose first child is the bottom (revealed) view and whose last child is the
 * surface. Open shows the bottom view beside the surface, close hides it; listeners hear both. No
 * drag gesture is tracked: open() stands for the user's swipe.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Middle is never set in this stub; the library reports Middle while the surface is partly
     * dragged.
     */
    public enum Status {Middle, Open, Close}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showBottom(false);
    }

    public void addSwipeListener(SwipeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeSwipeListener(SwipeListener l) {
        listeners.remove(l);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public Status getOpenStatus() {
        return status;
    }

    public void open() {
        open(true);
    }

    /**
     * Listeners hear onStartOpen and onOpen at once whatever smooth is, and never hear onUpdate or
     * onHandRelease; in the library, a smooth open animates the surface and onOpen comes only when
     * it settles.
     */
    public void open(boolean smooth) {
        if (!swipeEnabled || status == Status.Open) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onStartOpen(this);
        }
        status = Status.Open;
        showBottom(true);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        if (status == Status.Close) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onStartClose(this);
        }
        status = Status.Close;
        showBottom(false);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onClose(this);
        }
    }

    private void showBottom(boolean show) {
        if (getChildCount() > 1) {
            View bottom = getChildAt(0);
            bottom.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
