/*
 * Builds QR code bitmaps in two ways. create2DCode draws a plain jid string pixel by pixel from a
 * ZXing bit matrix. For contact cards, createVcardData packs contact fields into Intent extras
 * that createVcard2DCode passes to QRCodeEncoder. completeWidth converts a dp size to pixels.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.branoro.brcode.encode.QRCodeEncoder;

public class VCardUtil {

    public static Bitmap create2DCode(String jid, int bmpWidth) throws WriterException {
        BitMatrix matrix;
        // The matrix is requested as a bmpWidth square, but its real size is read back below so
        // the pixel array always matches it.
        matrix = new MultiFormatWriter().encode(jid, BarcodeFormat.QR_CODE, bmpWidth, bmpWidth);
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black, and unset ones keep the array default of 0. In
                // ARGB that is fully transparent, so the code has no white background.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static int completeWidth(int width, Resources res) {
        // Converts dp to pixels and truncates the result. Example: 100 at density 3.0 gives 300.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, res.getDisplayMetrics());
    }

    public static Intent createVcardData(String name, String org, String title, String workPhone, String phone, String email, String jid) {
        // The extras use string keys plus a Bundle of ContactsContract insert fields. The mobile
        // number is the primary phone, the work number is the secondary phone, and the jid goes
        // under the key X-IDENTITY.
        Intent intent = new Intent();
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_TYPE", "CONTACT_TYPE");

        Bundle bundle = new Bundle();
        bundle.putString(ContactsContract.Intents.Insert.NAME, name);
        bundle.putString(ContactsContract.Intents.Insert.COMPANY, org);
        bundle.putString(ContactsContract.Intents.Insert.JOB_TITLE, title);

        bundle.putString(ContactsContract.Intents.Insert.PHONE, phone);
        bundle.putInt(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, workPhone);
        bundle.putInt(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);

        bundle.putString(ContactsContract.Intents.Insert.EMAIL, email);

        bundle.putString("X-IDENTITY", jid);
        intent.putExtra("ENCODE_DATA", bundle);
        return intent;
    }

    private static void testVCardValue(String name, String org, String title, String workPhone, String phone, String email, String jid) {
        StringBuilder builder = new StringBuilder();
        // Joins the seven fields into one labelled line and logs it at error level with an empty
        // tag.
        builder.append("FN : ");
        builder.append(name);
        builder.append(" ");
        builder.append("ORG : ");
        builder.append(org);
        builder.append(" ");
        builder.append("TITLE : ");
        builder.append(title);
        builder.append(" ");
        builder.append("Work Phone : ");
        builder.append(workPhone);
        builder.append(" ");
        builder.append("PHONE : ");
        builder.append(phone);
        builder.append(" ");
        builder.append("EMAIL : ");
        builder.append(email);
        builder.append(" ");
        builder.append("JID : ");
        builder.append(jid);


        Log.e("", builder.toString());
    }

    public static Bitmap createVcard2DCode(Context context, Intent intent, int imageWidth) throws WriterException {
        QRCodeEncoder encoder = new QRCodeEncoder(context, intent, imageWidth, true);
        Bitmap bitmap = encoder.encodeAsBitmap();
        // A null bitmap is only logged, not thrown, so callers must handle a null return.
        if (null == bitmap) {
            Log.e("", "Could not encode barcode");
        }
        return bitmap;
    }
}
