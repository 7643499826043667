/*
 * Tries one camera frame with zxing's multi-format reader and returns the decoded code, or null
 * when the frame holds none.
 */
package com.branoro.brcode.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes a frame with zxing (every format it reads).
 */
public class ZXingDecoder implements Decoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public Result decode(byte[] data, int width, int height) {
        // The whole frame is read: crop from 0,0 at full width and height, not mirrored (false).
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset on every path, so the reused reader starts each decode with no
            // state left from the frame before.
            reader.reset();
        }
    }
}
