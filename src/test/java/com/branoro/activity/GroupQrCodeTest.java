package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.fragment.McShareDialogFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The group QR code: it carries the group's sid as the code builds it; shared to a colleague as an image. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void qrCodeCarriesTheGroupAndIsShared() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupQrCodeActivity.class)
                .putExtra("sid", "team42").putExtra("nameStr", "Project X").putExtra("headInfo", "group_head_03");
        GroupQrCodeActivity screen = Robolectric.buildActivity(GroupQrCodeActivity.class, start).setup().get();
        ImageView qr = screen.findViewById(R.id.qrcode);
        assertTrue(StandIns.await(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertTrue(StandIns.visibleTexts(screen).contains("Project X"));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(text, text.contains("com.branoro.connect#groupchat#team42"));

        // share menu, "Send to a colleague": the chooser gets the saved image of the code
        shadowOf(screen).clickMenuItem(com.branoro.wrap.R.id.action_share);
        assertTrue(StandIns.await(() -> screen.getSupportFragmentManager().findFragmentByTag(McShareDialogFragment.TAG) != null));
        ListView targets = ((AlertDialog) ((McShareDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(McShareDialogFragment.TAG)).getDialog()).getListView();
        shadowOf(targets).performItemClick(0);
        final Intent[] chooser = new Intent[1];
        assertTrue(StandIns.await(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(ContactChooserActivity.class.getName(), chooser[0].getComponent().getClassName());
        assertTrue(new File(chooser[0].getStringExtra("qrCodePath")).length() > 0);
    }
}
