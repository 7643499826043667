package com.branoro.brcode.decode;

import com.google.zxing.Result;

/**
 * Reads a barcode from a camera frame (Y800: one luminance byte a pixel, row by row).
 */
public interface Decoder {

    /**
     * @return the code found, or null
     */
    Result decode(byte[] data, int width, int height);
}
