package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.branoro.StandIns;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.connect.R;
import com.branoro.common.sdk.util.URL;
import com.livedetect.LiveDetectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Face lock: switched on through the liveness check, the photo kept by the MUC stand-in; face login. */
@RunWith(RobolectricTestRunner.class)
public class FaceLockTest {

    private File picture;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picture = LiveDetectActivity.pictureFile(RuntimeEnvironment.getApplication());
        // Deleted so no picture from an earlier test remains. The failing-liveness test depends on
        // the file being absent.
        picture.delete();
        assertNotNull(StandIns.login("alice", "alice123"));
        // The password reaches the config after login. This wait's outcome is not asserted.
        StandIns.await(() -> !android.text.TextUtils.isEmpty(ConfigBean.getInstance().get("user_password")));
    }

    /** The face in front of the "camera": a small picture. */
    private void showFace() throws Exception {
        // A 24x32 RGB image with a single pixel set, written as PNG over the picture file.
        BufferedImage image = new BufferedImage(24, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(12, 16, 0xE0B090);
        ImageIO.write(image, "png", picture);
    }

    /** Settings -> account and security -> face lock, switched on with the password. */
    private SettingLockActivity switchFaceLockOn() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_account_ll).performClick();
        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((ViewGroup) account.findViewById(R.id.container)).getChildAt(1).performClick();
        Intent face = shadowOf(account).getNextStartedActivity();
        // The second child of the account screen's container is expected to open the lock
        // settings. This checks that it asked for the face type.
        assertEquals(SettingLockActivity.TYPE_FACE, face.getIntExtra("lockType", 0));
        SettingLockActivity lock = Robolectric.buildActivity(SettingLockActivity.class, face).setup().get();
        ((CheckBox) lock.findViewById(R.id.cb_face_set)).performClick();
        final DialogFragment[] shown = new DialogFragment[1];
        // The password prompt is a dialog fragment that appears later. The wait needs both the
        // fragment, found by its tag, and its created dialog.
        assertTrue(StandIns.await(() -> (shown[0] = (DialogFragment) lock.getSupportFragmentManager()
                .findFragmentByTag("McDialogFragment")) != null && shown[0].getDialog() != null));
        AlertDialog dialog = (AlertDialog) shown[0].getDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText("alice123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissed by hand after the positive click. The main looper is then drained so posted
        // work runs before the caller looks for the liveness request.
        shown[0].dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    /** Runs the liveness screen the activity asked for and hands its answer back. */
    private static void runLiveness(Activity caller) throws Exception {
        final ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // Polls because the request may be started after queued work. Taking it also removes it
        // from the shadow's queue.
        assertTrue(StandIns.await(() -> (asked[0] = shadowOf(caller).getNextStartedActivityForResult()) != null));
        assertEquals(LiveDetectActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        LiveDetectActivity live = Robolectric.buildActivity(LiveDetectActivity.class, asked[0].intent).setup().get();
        // Robolectric does not deliver activity results itself. The liveness screen's result code
        // and intent are handed to the caller as the reply to the request intent.
        shadowOf(caller).receiveResult(asked[0].intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceLockUploadsTheFaceAndTheNextStartOffersFaceLogin() throws Exception {
        showFace();
        SettingLockActivity lock = switchFaceLockOn();
        runLiveness(lock);
        // The expected value is the file's exact bytes in Base64.DEFAULT. The equality check below
        // therefore needs the upload to carry the picture unchanged.
        String sent = Base64.encodeToString(Files.readAllBytes(picture.toPath()), Base64.DEFAULT);
        assertTrue(StandIns.await(() -> StandIns.mam().getFacePhoto("alice") != null));
        assertEquals(sent, StandIns.mam().getFacePhoto("alice"));
        assertTrue(StandIns.await(() -> lock.getString(R.string.setting_face_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(SettingBean.getInstance().isLockFaceEnable());
        assertTrue(((CheckBox) lock.findViewById(R.id.cb_face_set)).isChecked());

        LoginBean.getInstance().doLogout(null);
        // Stores the current build as the saved version code before the splash starts. With the
        // logout, the test then expects the splash to route to the login chooser.
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(LoginSelectActivity.class.getName(), next[0].getComponent().getClassName());
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class, next[0]).setup().get();
        select.findViewById(R.id.select_face_login).performClick();
        assertEquals(LiveDetectActivity.class.getName(),
                shadowOf(select).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aFailedLivenessCheckLeavesFaceLockOffAndUploadsNothing() throws Exception {
        SettingLockActivity lock = switchFaceLockOn();
        runLiveness(lock);
        assertEquals(lock.getString(R.string.setting_face_false), ShadowToast.getTextOfLatestToast());
        assertFalse(SettingBean.getInstance().isLockFaceEnable());
        assertFalse(((CheckBox) lock.findViewById(R.id.cb_face_set)).isChecked());
        assertNull(StandIns.mam().getFacePhoto("alice"));
    }

    @Test
    public void facePassedOnTheLoginChooserLogsTheLastUserIn() throws Exception {
        SettingBean.getInstance().setLockFaceEnable(true);
        // Drops the IM connection, so the last assertion shows that face login connected it again.
        com.branoro.im.sdk.MIMClient.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // a fresh start: no login of this process yet
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(com.branoro.im.sdk.events.AuthEvent.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Finishing leaves the recorded start in place, so the chooser intent that LoginActivity
        // launched can still be read.
        login.finish();
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginSelectActivity.class.getName(), chooser.getComponent().getClassName());
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class, chooser).setup().get();
        // Even with face lock enabled, the chooser must not move on by itself before the face
        // check.
        assertNull(shadowOf(select).getNextStartedActivity());
        // The picture is written only now, just before the face login's liveness run.
        showFace();
        select.findViewById(R.id.select_face_login).performClick();
        runLiveness(select);
        assertTrue(StandIns.await(() -> {
            Intent next = shadowOf(select).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        assertTrue(select.isFinishing());
        assertTrue(com.branoro.im.sdk.MIMClient.getManager(com.branoro.im.sdk.network.IMSocketClient.class).isConnected());
    }
}
