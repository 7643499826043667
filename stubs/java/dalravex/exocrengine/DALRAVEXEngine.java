package dalravex.exocrengine;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

/**
 * Stand-in for the native OCR engine (not served). The camera and the card are devices: the test
 * supplies the picture and, with showCard, the text printed on the card in front of the camera
 * (front: "1", name, sex, nation, birth, address, number; back: "2", office, valid date). The
 * engine answers in its own shape: the GBK result text, one rectangle a field laid out down the
 * picture, and the standardised card image.
 */
public class DALRAVEXEngine {
    private static String[] card;
    private static int extractMode;

    /** The card in front of the camera from now on; null for none (recognition fails). */
    public static void showCard(String... lines) {
        card = lines;
    }

    public static void nativeSetExtractImageMode(int mode) {
        extractMode = mode;
    }

    /** Finds the card as the whole picture (the four corners), none without a card. */
    public static void nativeDetectCardQuadStill(Bitmap bitmap, double[] vertex, int minArea) {
        if (card == null || bitmap == null) return;
        double w = bitmap.getWidth();
        double h = bitmap.getHeight();
        double[] corners = {0, 0, w, 0, 0, h, w, h};
        System.arraycopy(corners, 0, vertex, 0, 8);
    }

    public static Bitmap nativeRecoIDCardStillImageV2(Bitmap bitmap, int tryRotate, int bWantImg,
            byte[] result, int maxSize, int[] rects, int[] rets) {
        rets[0] = 0;
        if (card == null || bitmap == null) return null;
        byte[] text = String.join("\n", card).getBytes(Charset.forName("GBK"));
        if (text.length > maxSize) return null;
        System.arraycopy(text, 0, result, 0, text.length);
        int fields = card.length - 1;
        int w = bitmap.getWidth();
        int rowHeight = Math.max(1, bitmap.getHeight() / Math.max(1, fields));
        for (int i = 0; i < fields && i * 4 + 3 < rects.length; i++) {
            rects[i * 4] = 0;
            rects[i * 4 + 1] = i * rowHeight;
            rects[i * 4 + 2] = w;
            rects[i * 4 + 3] = (i + 1) * rowHeight;
        }
        rets[0] = text.length;
        return bWantImg != 0 ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
    }
}
