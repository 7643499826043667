package com.livedetect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the liveness detection screen (com.livedetect.LiveDetectActivity), which is not
 * served here. Instead of the camera it looks at one picture, the file at {@link #pictureFile}:
 * a readable image passes the check and is returned as the captured face; no picture, or one that
 * is not an image, fails it. It answers in the shape the callers read (FinanceEvent.handleResult):
 * RESULT_OK with a "result" bundle holding check_pass, pic_result (the picture's bytes) and, on a
 * failure, mRezion (the failed action's code).
 */
public class LiveDetectActivity extends Activity {

    /** mRezion of a failed check: no face in front of the "camera". */
    public static final String REZION_NO_FACE = "-1";

    /** Where the picture the "camera" sees lies. */
    public static File pictureFile(Context context) {
        return new File(context.getCacheDir(), "livedetect_face.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File picture = pictureFile(this);
        Bundle result = new Bundle();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (picture.isFile()) {
            BitmapFactory.decodeFile(picture.getPath(), bounds);
        }
        boolean passed = bounds.outWidth > 0 && bounds.outHeight > 0;
        if (passed) {
            try {
                result.putByteArray("pic_result", Files.readAllBytes(picture.toPath()));
            } catch (IOException e) {
                passed = false;
            }
        }
        result.putBoolean("check_pass", passed);
        if (!passed) {
            result.putString("mRezion", REZION_NO_FACE);
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
