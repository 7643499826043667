package com.branoro.brcode.result;

/**
 * The kinds of scanned content: the standard ones the scanner tells apart plus the app's own codes.
 */
public enum ParsedResultType {
    URI,
    TEXT,
    MIDEA_ADDRESS_BOOK,
    MIDEA,
    MIDEA_WALLET,
    MXP,
    MIDEA_CLOUD,
    MIDEA_JSON,
    MIDEA_KIT_QRCODE,
    SIGE_JSON,
    SIGE_URL
}
