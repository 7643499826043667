/*
 * Base ListActivity that hands touch dispatch and swipe-gesture setup to a K9ActivityCommon
 * helper. When the MailSDK volume-key setting is on, it also turns the volume keys into up/down
 * list navigation. The helper is created in onCreate, so the delegating methods depend on onCreate
 * having run. Key-down moves the selection, and key-up swallows the matching release.
 */
package com.drarezo.mail.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.misc.SwipeGestureDetector;

/**
 * This class includes the common initialization code for most {@link ListActivity} subclasses in
 * this application.
 *
 */
public class K9ListActivity extends ListActivity implements K9ActivityCommon.K9ActivityMagic {

    private K9ActivityCommon mBase;

    public K9ListActivity() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; later callbacks use mBase without a null check.
        mBase = K9ActivityCommon.newInstance(this);

        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every touch before normal dispatch, but the return value still comes
        // from super.
        mBase.preDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener) {
        mBase.setupGestureDetector(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (MailSDK.useVolumeKeysForListNavigationEnabled() &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            ListView lv = getListView();
            int currentPosition = lv.getSelectedItemPosition();
            // With no selection, or in touch mode, the first visible row is the starting point: if
            // row 4 is the first visible row, volume up selects row 3.
            if (currentPosition == AdapterView.INVALID_POSITION || lv.isInTouchMode()) {
                currentPosition = lv.getFirstVisiblePosition();
            }
            // Volume keys are consumed even when the selection cannot move further
            boolean handled = true;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && currentPosition > 0) {
                lv.setSelection(currentPosition - 1);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN &&
                    currentPosition < lv.getCount()) {
                lv.setSelection(currentPosition + 1);
            }
            return handled;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the release of the same volume keys that onKeyDown handles, so the release is
        // not passed on to the default handling.
        return (MailSDK.useVolumeKeysForListNavigationEnabled() &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
                ? true : super.onKeyUp(keyCode, event);
    }

}
