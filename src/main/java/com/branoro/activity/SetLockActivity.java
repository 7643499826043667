/*
 * Collects a new unlock pattern in two passes on LockPatternView. Each finished drawing goes to
 * onPatternDrawn, which keeps the first valid sequence and compares the second one against it. A
 * mismatch starts over from the first pass. Only after a match are the hash and both lock flags
 * written to SettingBean and the screen closed.
 */
package com.branoro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.bean.SettingBean;
import com.branoro.commonui.util.MD5Util;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Draws a new lock gesture twice. A gesture of fewer than 3 dots, or a second drawing that does
 * not match the first, is refused. The accepted gesture is stored as the MD5 of its sequence (as
 * SettingUnlockActivity checks it), the gesture lock is switched on, and the sticky
 * GestureTrainEvent tells SettingLockActivity.
 */
public class SetLockActivity extends McBaseActivity {

    private static final int MIN_CELLS = 3;

    private LockPatternView lockView;
    private TextView tipsView;
    /** The first drawing, waiting to be confirmed; null while drawing it. */
    private String firstSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_set_lock);
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.setting_lock_set));
        lockView = (LockPatternView) findViewById(com.branoro.connect.R.id.set_lock_view);
        tipsView = (TextView) findViewById(com.branoro.connect.R.id.set_lock_tips);
        tipsView.setText(com.branoro.connect.R.string.set_lock_draw);
        lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Starting a new drawing removes the red wrong-state look that showError left
                // behind.
                lockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // Example: a two-dot drawing is refused here and does not count as the first pass, so
        // firstSequence keeps its old value.
        if (pattern == null || pattern.size() < MIN_CELLS) {
            showError(com.branoro.wrap.R.string.lock_set_pwd_error);
            return;
        }
        // The first and second drawings are compared as these sequence strings, not as cell lists.
        String sequence = LockPatternUtils.convertToSequence(pattern);
        if (firstSequence == null) {
            firstSequence = sequence;
            tipsView.setTextColor(Color.DKGRAY);
            tipsView.setText(com.branoro.connect.R.string.set_lock_confirm);
            // Clears the dots so the confirming drawing starts on an empty grid.
            lockView.clearPattern();
        } else if (!firstSequence.equals(sequence)) {
            // Dropping the first drawing means the user must draw both passes again, not only the
            // confirmation.
            firstSequence = null;
            showError(com.branoro.connect.R.string.set_lock_not_match);
        } else {
            // Only the MD5 of the sequence is kept, and marking the pattern as set and enabling it
            // happen together.
            SettingBean.getInstance().setLockPattern(MD5Util.getMd5(sequence));
            SettingBean.getInstance().setLockPatternSet(true);
            SettingBean.getInstance().setLockPatternEnable(true);
            // The event is sticky, so a SettingLockActivity that subscribes after this screen
            // closes still receives it.
            EventBus.getDefault().postSticky(new MdEvent.GestureTrainEvent(MdEvent.Status.Success));
            finish();
        }
    }

    private void showError(int message) {
        // Shows the wrong state, turns the tip red with the given message and clears the dots for
        // the next try.
        lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        tipsView.setTextColor(Color.RED);
        tipsView.setText(message);
        lockView.clearPattern();
    }
}
