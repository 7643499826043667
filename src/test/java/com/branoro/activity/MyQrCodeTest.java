/*
 * Renders the personal QR code screen for bob while alice is logged in, then hands the rendered
 * bitmap to the scanner as its camera picture. It checks that the scan opens bob's card with his
 * details. setUp grants the CAMERA permission so CaptureActivity can use the camera. tearDown
 * clears the picture on the shared CameraManager so that later scans do not decode it.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.branoro.StandIns;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.camera.CameraManager;
import com.branoro.connect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal QR code: a colleague who scans it gets the person's card. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // Without this grant, the capture screen would not reach the camera and no scan would
        // happen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // CameraManager.get() returns one shared instance, so the picture set in the test stays
        // there until it is set back to null.
        CameraManager.get().setPicture(null);
    }

    @Test
    public void scanningTheCodeOpensThePersonsCard() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        // uid, appkey and departmentNumber choose whose code is drawn and whose name the screen
        // shows; here that is bob.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyQrCodeActivity.class)
                .putExtra("uid", "bob").putExtra("appkey", "connect").putExtra("departmentNumber", "D2");
        MyQrCodeActivity screen = Robolectric.buildActivity(MyQrCodeActivity.class, start).setup().get();
        ImageView qr = screen.findViewById(R.id.my_qr_code);
        // The code is drawn asynchronously, and a BitmapDrawable in the view means the bitmap is
        // ready to be read below.
        assertTrue(StandIns.await(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertTrue(StandIns.visibleTexts(screen).contains("Bob Li"));

        // the scan screen's camera sees bob's code: his card opens
        CameraManager.get().setPicture(((BitmapDrawable) qr.getDrawable()).getBitmap());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        // Idling the main looper lets the decode result be handled, so the next activity has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(VCardActivity.class.getName(), next.getComponent().getClassName());
        VCardActivity card = Robolectric.buildActivity(VCardActivity.class, next).setup().get();
        // The card fills in details after setup, so the email is awaited rather than asserted at
        // once.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("bob@example.com")));
    }
}
