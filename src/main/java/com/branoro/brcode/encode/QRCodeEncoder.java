package com.branoro.brcode.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the barcode an encode intent describes: ENCODE_FORMAT (a BarcodeFormat name, QR_CODE when
 * missing), ENCODE_TYPE ("TEXT_TYPE" with the text in ENCODE_DATA, or "CONTACT_TYPE" with a
 * bundle of ContactsContract.Intents.Insert fields, written as a vCard when useVCard, else as a
 * MECARD) and the side length.
 */
public final class QRCodeEncoder {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final Context context;
    private final int dimension;
    private final boolean useVCard;
    private final BarcodeFormat format;
    private String contents;

    public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        this.context = context;
        this.dimension = dimension;
        this.useVCard = useVCard;
        String formatName = intent.getStringExtra("ENCODE_FORMAT");
        format = formatName == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(formatName);
        if ("CONTACT_TYPE".equals(intent.getStringExtra("ENCODE_TYPE"))) {
            contents = contact(intent.getBundleExtra("ENCODE_DATA"), useVCard);
        } else {
            contents = intent.getStringExtra("ENCODE_DATA");
        }
    }

    public String getContents() {
        return contents;
    }

    /**
     * useVCard: BEGIN:VCARD, N, ORG, TITLE, TEL, TEL, EMAIL, NOTE:<identity>, END:VCARD, a line each;
     * else MECARD:N:..;ORG:..;TITLE:..;TEL:..;TEL:..;EMAIL:..;NOTE:<identity>;; (a MECARD without a
     * name is no contact to a reader). The empty fields are left out.
     */
    private static String contact(Bundle bundle, boolean useVCard) {
        if (bundle == null) {
            return null;
        }
        String end = useVCard ? "\n" : ";";
        String escaped = useVCard ? "([\\\\;,])" : "([\\\\:;,])";
        StringBuilder card = new StringBuilder(useVCard ? "BEGIN:VCARD\nVERSION:3.0\n" : "MECARD:");
        field(card, "N", bundle.getString(ContactsContract.Intents.Insert.NAME), end, escaped);
        field(card, "ORG", bundle.getString(ContactsContract.Intents.Insert.COMPANY), end, escaped);
        field(card, "TITLE", bundle.getString(ContactsContract.Intents.Insert.JOB_TITLE), end, escaped);
        field(card, "TEL", bundle.getString(ContactsContract.Intents.Insert.PHONE), end, escaped);
        field(card, "TEL", bundle.getString(ContactsContract.Intents.Insert.SECONDARY_PHONE), end, escaped);
        field(card, "EMAIL", bundle.getString(ContactsContract.Intents.Insert.EMAIL), end, escaped);
        field(card, "NOTE", bundle.getString("X-IDENTITY"), end, escaped);
        return card.append(useVCard ? "END:VCARD\n" : ";").toString();
    }

    private static void field(StringBuilder card, String name, String value, String end, String escaped) {
        if (value != null && !value.trim().isEmpty()) {
            card.append(name).append(':').append(value.replaceAll(escaped, "\\\\$1")).append(end);
        }
    }

    /** The barcode as a black-on-white bitmap, or null when there is nothing to encode. */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
