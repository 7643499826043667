package com.branoro.brcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.branoro.brcode.R;
import com.branoro.brcode.camera.CameraManager;
import com.branoro.brcode.decode.Decoder;
import com.branoro.brcode.decode.ZBarDecoder;
import com.branoro.brcode.decode.ZXingDecoder;
import com.branoro.brcode.result.AnalyzeCallback;
import com.branoro.brcode.result.MideaScanCallback;

/**
 * The scan screen: asks the camera for preview frames, reads each with zbar and, when zbar finds
 * nothing, with zxing, and hands the code to {@link MideaScanCallback}. A frame without a code is
 * reported as failed and the next one is asked for after {@link #FRAME_DELAY} ms.
 * Started from the found tab (APP) and by the barcode plug-in with extra from="1" (H5), which
 * gets the scanned text back.
 */
public class CaptureActivity extends Activity implements CameraManager.PreviewCallback {

    public enum FromType {
        APP, H5
    }

    static final long FRAME_DELAY = 1500;

    public FromType mFromType = FromType.APP;

    private final Handler handler = new Handler();
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!CameraManager.get().requestPreviewFrame(CaptureActivity.this)) {
                handler.postDelayed(this, FRAME_DELAY);
            }
        }
    };
    private AnalyzeCallback analyzeCallback;
    private Decoder zbarDecoder;
    private Decoder zxingDecoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brcode_activity_capture);
        if ("1".equals(getIntent().getStringExtra("from"))) {
            mFromType = FromType.H5;
        }
        ZBarDecoder.init();
        zbarDecoder = new ZBarDecoder();
        zxingDecoder = new ZXingDecoder();
        analyzeCallback = new MideaScanCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(nextFrame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(nextFrame);
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        Result result = zbarDecoder.decode(data, width, height);
        if (result == null) {
            result = zxingDecoder.decode(data, width, height);
        }
        if (result != null) {
            analyzeCallback.onAnalyzeSuccess(CameraManager.get().getPicture(), result);
        } else {
            analyzeCallback.onAnalyzeFailed();
            handler.postDelayed(nextFrame, FRAME_DELAY);
        }
    }
}
