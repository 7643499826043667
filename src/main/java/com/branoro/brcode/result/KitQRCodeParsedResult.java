/*
 * Holds a kit code's scanned text unchanged under MIDEA_KIT_QRCODE and returns it as its display
 * result.
 */
package com.branoro.brcode.result;

/**
 * Kit code (contains cd=), kept as scanned.
 */
public class KitQRCodeParsedResult extends ParsedResult {

    private final String text;

    public KitQRCodeParsedResult(String text) {
        super(ParsedResultType.MIDEA_KIT_QRCODE);
        this.text = text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
