package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.branoro.StandIns;
import com.branoro.connect.R;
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

/** The personal QR code: it holds the person's contact data as the card code builds it. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void qrCodeCarriesTheContactData() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyQrCodeActivity.class)
                .putExtra("uid", "bob").putExtra("appkey", "connect").putExtra("departmentNumber", "D2");
        MyQrCodeActivity screen = Robolectric.buildActivity(MyQrCodeActivity.class, start).setup().get();
        ImageView qr = screen.findViewById(R.id.my_qr_code);
        assertTrue(StandIns.await(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertTrue(StandIns.visibleTexts(screen).contains("Bob Li"));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("MECARD:N:Bob Li;ORG:Engineering;TITLE:Team Lead;TEL:13800000002;TEL:020-1002;"
                + "EMAIL:bob@example.com;NOTE:bob;;", text);
    }
}
