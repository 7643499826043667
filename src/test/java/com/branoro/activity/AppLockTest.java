/*
 * Drives the gesture and fingerprint locks through the settings screens and the unlock screens,
 * for a user logged in by setUp. Screens the test opens go through open, which keeps their
 * controllers. bringBack pauses and stops each of them and the main screen, then builds a new
 * MainActivity, as when the app returns from the background. It returns the activity the
 * application was asked to start next: an unlock screen, or null when no lock is on. Lock state
 * comes either from the UI or is set straight on SettingBean, and Robolectric's
 * ShadowFingerprintManager stands in for the sensor.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.widget.lock.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Account and security: the gesture lock, the fingerprint switch, and the unlock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Replaced by bringBack each time the app comes back.
     */
    private ActivityController<MainActivity> main;
    /**
     * Controllers of the screens opened through open, stopped and forgotten by bringBack.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * setup runs the activity through create, start and resume; the controller is kept so
     * bringBack can stop the screen later.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
        // The static startedScreens count outlives tests and StandIns.reset does not touch it, so
        // it is zeroed here before the first MainActivity is built.
        Field started = McBaseActivity.class.getDeclaredField("startedScreens");
        started.setAccessible(true);
        started.setInt(null, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Follows the path a user takes: settings, then the account row, then the first option row.
     * That row must show Off and start the lock screen with a lockType extra of 101.
     */
    private SettingLockActivity openGestureLock() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.setting_account_ll).performClick();
        AccountAndSafeActivity account = open(AccountAndSafeActivity.class,
                shadowOf(settings).getNextStartedActivity());
        ViewGroup rows = account.findViewById(R.id.container);
        assertEquals("Off", ((TextView) rows.getChildAt(0).findViewById(R.id.option_status)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent lock = shadowOf(account).getNextStartedActivity();
        assertEquals(101, lock.getIntExtra("lockType", 0));
        return open(SettingLockActivity.class, lock);
    }

    private static void enterPassword(android.support.v4.app.FragmentActivity activity, String password) throws Exception {
        final DialogFragment[] shown = new DialogFragment[1];
        // The password dialog appears through a posted fragment transaction, so the looper is run
        // until the McDialogFragment exists and has built its dialog.
        assertTrue(StandIns.await(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("McDialogFragment")) != null && shown[0].getDialog() != null));
        AlertDialog dialog = (AlertDialog) shown[0].getDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment is dismissed whatever the click did, and the looper is idled so the
        // dismissal and any work the click posted have run before the caller checks.
        shown[0].dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags over the dots (numbered 1-9 row by row) and lifts. */
    static void draw(LockPatternView view, int... dots) {
        // Measuring and then laying out at 300 by 300 gives each dot a 100-pixel cell. Dot n sits
        // at x = ((n - 1) % 3) * 100 + 50 and y = ((n - 1) / 3) * 100 + 50; dot 6, for example, is
        // at (250, 150). A down on the first dot and moves over the rest, each 1 ms apart, are
        // followed by an up on the last dot.
        view.measure(0, 0);
        view.layout(0, 0, 300, 300);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = ((dots[i] - 1) % 3) * 100 + 50;
            float y = ((dots[i] - 1) / 3) * 100 + 50;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app goes to the background and comes back; the screen it asks for, if any. */
    private Intent bringBack() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop();
        }
        opened.clear();
        main.pause().stop();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private SettingUnlockActivity unlockScreen(Intent intent) {
        assertEquals(SettingUnlockActivity.class.getName(), intent.getComponent().getClassName());
        return open(SettingUnlockActivity.class, intent);
    }

    @Test
    public void gestureLockIsSetAfterThePasswordAndAskedForWhenTheAppComesBack() throws Exception {
        // Before any lock is set, coming back must start nothing.
        assertNull(bringBack());
        SettingLockActivity lock = openGestureLock();
        CheckBox gesture = lock.findViewById(R.id.cb_setting_lock_switch);

        // A wrong password must leave the switch off, show the auth-failure toast and start no
        // screen.
        gesture.performClick();
        enterPassword(lock, "wrong");
        assertFalse(gesture.isChecked());
        assertEquals(lock.getString(R.string.tips_auth_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());

        gesture.performClick();
        enterPassword(lock, "alice123");
        Intent setIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(SetLockActivity.class.getName(), setIntent.getComponent().getClassName());
        SetLockActivity set = open(SetLockActivity.class, setIntent);
        LockPatternView setView = set.findViewById(R.id.set_lock_view);
        TextView tips = set.findViewById(R.id.set_lock_tips);
        // Two dots are too short a pattern; the four-dot one is taken as the first drawing, and a
        // different four-dot one then fails as its confirmation.
        draw(setView, 1, 2);
        assertEquals(set.getString(R.string.lock_set_pwd_error), tips.getText().toString());
        draw(setView, 1, 2, 3, 6);
        assertEquals(set.getString(R.string.set_lock_confirm), tips.getText().toString());
        draw(setView, 1, 4, 7, 8);
        assertEquals(set.getString(R.string.set_lock_not_match), tips.getText().toString());
        // After the mismatch the same pattern is drawn twice, as a first drawing and its
        // confirmation, before the screen finishes.
        draw(setView, 1, 2, 3, 6);
        draw(setView, 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        // The stored pattern is the MD5 of the dot digits in drawing order, here "1236".
        assertEquals(MD5Util.getMd5("1236"), SettingBean.getInstance().getLockPattern());
        assertTrue(SettingBean.getInstance().isLockPatternEnable());
        assertTrue(gesture.isChecked());

        SettingUnlockActivity unlock = unlockScreen(bringBack());
        draw((LockPatternView) unlock.findViewById(R.id.lock_view), 1, 4, 7);
        assertEquals(String.format(unlock.getString(R.string.lock_input_error_msg), "4"),
                ((TextView) unlock.findViewById(R.id.tv_unlock_tips)).getText().toString());
        draw((LockPatternView) unlock.findViewById(R.id.lock_view), 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void gestureSwitchAsksForThePasswordWhenOnlyFingerprintIsOn() throws Exception {
        // With only the fingerprint lock on, turning on the gesture switch must still ask for the
        // password and leave the gesture lock off.
        SettingBean.getInstance().setLockFingerprintEnable(true);
        SettingLockActivity lock = openGestureLock();
        ((CheckBox) lock.findViewById(R.id.cb_setting_lock_switch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lock.getSupportFragmentManager().findFragmentByTag("McDialogFragment"));
        assertFalse(SettingBean.getInstance().isLockPatternEnable());
    }

    @Test
    public void fiveWrongGesturesClearTheLockAndLogOut() throws Exception {
        // The lock is set straight on SettingBean, so bringBack must lead to the gesture unlock
        // screen.
        SettingBean.getInstance().setLockPattern(MD5Util.getMd5("1236"));
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockPatternEnable(true);
        SettingUnlockActivity unlock = unlockScreen(bringBack());
        for (int i = 0; i < 5; i++) {
            draw((LockPatternView) unlock.findViewById(R.id.lock_view), 7, 8, 9);
            Thread.sleep(20);
        }
        // After five wrong patterns the screen shows a dialog; confirming it must clear both lock
        // flags, disconnect the IM client and send the user to the login screen.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingBean.getInstance().isLockPatternSet());
        assertFalse(SettingBean.getInstance().isLockPatternEnable());
        assertEquals(AuthType.DISCONNECT, MIMClient.getState());
        Intent login = shadowOf(unlock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void fingerprintIsNotOfferedOnADeviceWithoutASensor() throws Exception {
        // With the fingerprint shadow left at its defaults the device reports no sensor, so the
        // settings hide the fingerprint row.
        SettingLockActivity lock = openGestureLock();
        assertEquals(android.view.View.GONE, lock.findViewById(R.id.ll_setting_fingerprint).getVisibility());
        SettingBean.getInstance().setLockPattern(MD5Util.getMd5("1236"));
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockPatternEnable(true);
        SettingBean.getInstance().setLockFingerprintEnable(true);
        SettingUnlockActivity unlock = unlockScreen(bringBack());
        DialogFragment shown = (DialogFragment) unlock.getSupportFragmentManager().findFragmentByTag("McDialogFragment");
        // The fingerprint dialog on the unlock screen then tells the user the device does not
        // support it, and the screen keeps its fingerprint tip visible.
        assertEquals(unlock.getString(R.string.fingerprint_not_support),
                ((TextView) shown.getDialog().findViewById(R.id.tv_dialog_finger_hints)).getText().toString());
        assertEquals(android.view.View.VISIBLE, unlock.findViewById(R.id.tv_finger_unlock_tips).getVisibility());
    }

    @Test
    public void anEnrolledFingerBecomesTheUnlockWayAndUnlocksTheApp() throws Exception {
        // The shadow of the application's FingerprintManager; the test sets the hardware as
        // present with one enrolled fingerprint.
        ShadowFingerprintManager device = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        device.setIsHardwareDetected(true);
        device.setDefaultFingerprints(1);
        SettingLockActivity lock = openGestureLock();
        assertEquals(android.view.View.VISIBLE, lock.findViewById(R.id.ll_setting_fingerprint).getVisibility());
        // Turning on the fingerprint switch asks for the password and then shows a dialog whose
        // positive button confirms the switch.
        lock.findViewById(R.id.cb_fingerprint_set).performClick();
        enterPassword(lock, "alice123");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingBean.getInstance().isLockFingerprintEnable());

        Intent back = bringBack();
        // With the fingerprint lock on, coming back must start the fingerprint unlock screen
        // rather than the gesture one.
        assertEquals(SettingFingerUnlockActivity.class.getName(), back.getComponent().getClassName());
        SettingFingerUnlockActivity unlock = open(SettingFingerUnlockActivity.class, back);
        TextView hints = unlock.findViewById(R.id.tv_dialog_finger_hints);
        // The shadow calls the screen's authentication callback directly: a failure shows the
        // not-match hint, and a success finishes the screen.
        device.authenticationFails();
        assertEquals(unlock.getString(R.string.fingerprint_not_match), hints.getText().toString());
        device.authenticationSucceeds();
        assertTrue(unlock.isFinishing());
    }
}
