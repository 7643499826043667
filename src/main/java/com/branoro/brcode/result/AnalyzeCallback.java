package com.branoro.brcode.result;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * What the capture screen reports for each frame it analysed.
 */
public interface AnalyzeCallback {

    void onAnalyzeSuccess(Bitmap mBitmap, Result rawResult);

    void onAnalyzeFailed();
}
