/*
 * Recognises kit QR codes by substrings of the scanned text, wrapping the whole text in a
 * KitQRCodeParsedResult or returning null.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

/**
 * 小物QRcode 解析器
 */
public class KitQRCodeResultParser extends ResultParser {

    @Override
    public ParsedResult parse(Result theResult) {
        String strResult = theResult.getText();
        // Both branches build the same result, so any text containing cd= is accepted; the host
        // and SSID= checks never change the outcome.
        if (strResult.contains("qrcode.brand.example") && strResult.contains("SSID=") && strResult.contains("cd="))
            return new KitQRCodeParsedResult(strResult);
        else if (strResult.contains("cd="))
            return new KitQRCodeParsedResult(strResult);
        return null;
    }
}
