/*
 * Checks that a group's QR code can be scanned and shared. setUp resets and starts StandIns and
 * grants the camera permission so that CaptureActivity can open its camera. tearDown clears the
 * picture given to the shared CameraManager, so a later test's camera does not see this code. The
 * test lets GroupQrCodeActivity draw the code and hands that same bitmap to the capture screen as
 * its camera picture. It expects GroupJoinActivity to start for the group, then drives the share
 * menu and checks that the chooser receives a written image file.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.branoro.StandIns;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.camera.CameraManager;
import com.branoro.connect.R;
import com.branoro.fragment.McShareDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The group QR code: a scan of it opens the group's join screen; shared to a colleague as an image. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // Granted before any CaptureActivity is built, so the capture screen starts its camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // CameraManager.get() returns one shared object, so a picture left here would carry over
        // into the next test's capture screen.
        CameraManager.get().setPicture(null);
    }

    @Test
    public void scanOfTheCodeOpensTheJoinScreenAndTheCodeIsShared() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupQrCodeActivity.class)
                .putExtra("sid", "team42").putExtra("nameStr", "Project X").putExtra("headInfo", "group_head_03");
        GroupQrCodeActivity screen = Robolectric.buildActivity(GroupQrCodeActivity.class, start).setup().get();
        ImageView qr = screen.findViewById(R.id.qrcode);
        // The code image is drawn after the screen starts, so the test polls until the ImageView
        // holds a BitmapDrawable before reading its bitmap.
        assertTrue(StandIns.await(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertTrue(StandIns.visibleTexts(screen).contains("Project X"));

        // the scan screen's camera sees the code: the join screen of the group opens
        CameraManager.get().setPicture(((BitmapDrawable) qr.getDrawable()).getBitmap());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        // Runs the posted main-thread work, including the decode result, so the join intent is
        // queued before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent join = shadowOf(capture).getNextStartedActivity();
        assertEquals(GroupJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("team42", join.getStringExtra("sid"));

        // share menu, "Send to a colleague": the chooser gets the saved image of the code
        shadowOf(screen).clickMenuItem(com.branoro.wrap.R.id.action_share);
        // The share dialog fragment is added after the click, so the test waits for its tag before
        // reading its list.
        assertTrue(StandIns.await(() -> screen.getSupportFragmentManager().findFragmentByTag(McShareDialogFragment.TAG) != null));
        ListView targets = ((AlertDialog) ((McShareDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(McShareDialogFragment.TAG)).getDialog()).getListView();
        shadowOf(targets).performItemClick(0);
        // A one-element array lets the lambda store the intent it found, because a lambda may only
        // capture effectively final locals.
        final Intent[] chooser = new Intent[1];
        assertTrue(StandIns.await(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(ContactChooserActivity.class.getName(), chooser[0].getComponent().getClassName());
        // A missing file has length 0, so a positive length shows the image was written at the
        // path the intent carries.
        assertTrue(new File(chooser[0].getStringExtra("qrCodePath")).length() > 0);
    }
}
