/*
 * Decodes a camera preview frame with the native ZBar scanner and returns the first symbol found
 * as a ZXing Result, so ZBar can serve as a Decoder. The static init must run before any decode,
 * because decode checks the shared hasLoadSO flag and otherwise only logs an error and returns
 * null. Each decode crops to the framing rectangle held by CameraManager, and handleFormat turns
 * ZBar symbol types into ZXing formats.
 */
package com.branoro.brcode.decode;

import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.Result;
import com.branoro.brcode.camera.CameraManager;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZBarDecoder implements Decoder {

    private ImageScanner scanner;
    /**
     * Shared by all instances and set only once the native library loads, so one init call enables
     * every decoder.
     */
    private static boolean hasLoadSO = false;

    public static void init() {
        // A load failure is caught and printed, leaving hasLoadSO false so later decodes log and
        // return null instead of crashing.
        try {
            System.loadLibrary("iconv");
            hasLoadSO = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }

    public ZBarDecoder() {
        super();
        scanner = new ImageScanner();
        // Both axes get a density of 3, set through symbol type 0 as the first argument.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

    }

    @Override
    public Result decode(byte[] data, int width, int height) {
        Result result = null;

        if (!hasLoadSO) {
            Log.e("ZBarDecoder", "请先调用 ZBarDecoder.init() 方法!!");
        } else {
            // The rectangle must be in the same pixel space as width and height; when it is null
            // the whole frame is scanned.
            Rect rect = CameraManager.get().getFramingRect();
            // Y800 makes ZBar read data as an 8-bit greyscale plane, so the leading width×height
            // bytes are taken as luminance.
            Image barcode = new Image(width, height, "Y800");
            barcode.setData(data);

            if (rect != null) {
                barcode.setCrop(rect.left, rect.top, rect.width(), rect.height());
            }

            int scanResult = scanner.scanImage(barcode);
            // Any non-zero return, negative included, reaches getResults; the null and empty check
            // keeps such cases at a null result.
            if (scanResult != 0) {
                SymbolSet symbols = scanner.getResults();
                if (symbols != null && !symbols.isEmpty()) {
                    // only the first symbol is used
                    for (Symbol sym : symbols) {
                        String code = sym.getData();
                        com.google.zxing.BarcodeFormat format = handleFormat(sym.getType());
                        Result resultHandler = new Result(code, null, null, format);
                        result = resultHandler;
                        break;
                    }
                }
            }

            Log.i("ZBarDecoder", "decode by zbar :" + (result != null ? result.getText() + "-----" + result.getBarcodeFormat() : ""));
        }


        return result;
    }

    /**
     * CODABAR is the starting value, so unmatched types, and ISBN10, ISBN13 and PARTIAL, all come
     * back as CODABAR; Symbol.EAN13 gives EAN_13, while Symbol.ISBN13 gives CODABAR.
     */
    public static com.google.zxing.BarcodeFormat handleFormat(int symbolFormat) {
        com.google.zxing.BarcodeFormat format = com.google.zxing.BarcodeFormat.CODABAR;

        switch (symbolFormat) {
            case Symbol.CODABAR:
                format = com.google.zxing.BarcodeFormat.CODABAR;
                break;
            case Symbol.CODE39:
                format = com.google.zxing.BarcodeFormat.CODE_39;
                break;
            case Symbol.CODE93:
                format = com.google.zxing.BarcodeFormat.CODE_93;
                break;
            case Symbol.CODE128:
                format = com.google.zxing.BarcodeFormat.CODE_128;
                break;
            case Symbol.EAN13:
                format = com.google.zxing.BarcodeFormat.EAN_13;
                break;
            case Symbol.EAN8:
                format = com.google.zxing.BarcodeFormat.EAN_8;
                break;
            case Symbol.I25:
                format = com.google.zxing.BarcodeFormat.ITF;
                break;
            case Symbol.ISBN10:
                format = com.google.zxing.BarcodeFormat.CODABAR;
                break;
            case Symbol.ISBN13:
                format = com.google.zxing.BarcodeFormat.CODABAR;
                break;
            case Symbol.PDF417:
                format = com.google.zxing.BarcodeFormat.PDF_417;
                break;
            case Symbol.QRCODE:
                format = com.google.zxing.BarcodeFormat.QR_CODE;
                break;
            case Symbol.UPCA:
                format = com.google.zxing.BarcodeFormat.UPC_A;
                break;
            case Symbol.UPCE:
                format = com.google.zxing.BarcodeFormat.UPC_E;
                break;
            // Matched by literal value rather than a Symbol constant.
            case 34:
                format = com.google.zxing.BarcodeFormat.DATA_MATRIX;
                break;
            case Symbol.PARTIAL:
                format = com.google.zxing.BarcodeFormat.CODABAR;
                break;
            default:
                break;
        }

        return format;
    }
}
