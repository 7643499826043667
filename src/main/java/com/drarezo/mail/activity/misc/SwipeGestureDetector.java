/*
 * Turns a fling into a swipe toward one side and tells the listener which way it went. The limits
 * are in dip and are turned into pixels once, using the density of the context given to the
 * constructor.
 */
package com.drarezo.mail.activity.misc;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Tells a listener of horizontal flings: long enough, fast enough and not too slanted. */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final float SWIPE_MAX_OFF_PATH_DIP = 250f;
    private static final float SWIPE_THRESHOLD_VELOCITY_DIP = 325f;

    private final OnSwipeGestureListener mListener;
    private final int mMinVelocity;
    private final int mMaxOffPath;

    public SwipeGestureDetector(Context context, OnSwipeGestureListener listener) {
        mListener = listener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds dip times density to whole pixels. At density 2.0 this gives 650 px/s here and
        // 500 px of allowed vertical drift below.
        mMinVelocity = (int) (SWIPE_THRESHOLD_VELOCITY_DIP * metrics.density + 0.5f);
        mMaxOffPath = (int) (SWIPE_MAX_OFF_PATH_DIP * metrics.density + 0.5f);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Null events, too much vertical drift or too slow a horizontal speed return false, which
        // leaves the fling unhandled.
        if (e1 == null || e2 == null || Math.abs(e1.getY() - e2.getY()) > mMaxOffPath
                || Math.abs(velocityX) < mMinVelocity) {
            return false;
        }
        float deltaX = e2.getX() - e1.getX();
        // The travel needed is a quarter of the speed limit, read as pixels: 162.5 px either way
        // at density 2.0.
        if (deltaX < -mMinVelocity / 4f) {
            mListener.onSwipeRightToLeft(e1, e2);
            return true;
        } else if (deltaX > mMinVelocity / 4f) {
            mListener.onSwipeLeftToRight(e1, e2);
            return true;
        }
        return false;
    }

    public interface OnSwipeGestureListener {
        void onSwipeRightToLeft(MotionEvent e1, MotionEvent e2);

        void onSwipeLeftToRight(MotionEvent e1, MotionEvent e2);
    }
}
