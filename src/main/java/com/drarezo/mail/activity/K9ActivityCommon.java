/*
 * Each activity makes one helper through newInstance, which also hands the activity to the mail
 * library as its context. The activity passes its touch events to preDispatchTouchEvent. They
 * reach a swipe detector only once setupGestureDetector has built one, and are ignored before
 * that.
 */
package com.drarezo.mail.activity;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.drarezo.mail.activity.misc.SwipeGestureDetector;
import com.melletix.k9.mail.K9MailLib;

/** What the mail activities share: the swipe detection fed from their touch events. */
public class K9ActivityCommon {
    private final Activity mActivity;
    private GestureDetector mGestureDetector;

    private K9ActivityCommon(Activity activity) {
        mActivity = activity;
        K9MailLib.setContext(activity);
    }

    public static K9ActivityCommon newInstance(Activity activity) {
        return new K9ActivityCommon(activity);
    }

    public void preDispatchTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
    }

    public void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener) {
        // Calling this again replaces the detector and its listener.
        mGestureDetector = new GestureDetector(mActivity, new SwipeGestureDetector(mActivity, listener));
    }

    /** What an activity offers that uses this helper. */
    public interface K9ActivityMagic {
        void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener);
    }
}
