/*
 * Runs the camera preview for a card scan and turns a shot into a result stored in the
 * RecCardManager singleton. Tapping the shot button shows a progress dialog and arms
 * PreviewCallback with PictureCallback, so the next preview frame takes a still picture. handler
 * receives the decode_succeeded and decode_failed messages. A recognised card stores its image,
 * status and result and finishes the screen; any other outcome restarts the preview. finish passes
 * the stored status on through the manager, once.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.exmidea.R;

/**
 * Card scan screen started by RecCardManager.recognize. The still photo of the camera
 * (PictureCallback) or a picture from the album (QuadPhoto) is recognised; the outcome is stored
 * in RecCardManager and reported to its DataCallBack when the screen finishes.
 */
public class CaptureActivity extends Activity {
    private Camera camera;
    private ProgressDialog pb;
    private QuadPhoto quadPhoto;
    /**
     * Set on the first finish, so the manager is told only once even if finish runs again.
     */
    private boolean reported;
    private final PictureCallback pictureCallback = new PictureCallback();
    private final PreviewCallback previewCallback = new PreviewCallback();

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the screen has begun closing are dropped.
            if (isFinishing()) {
                return;
            }
            RecCardManager manager = RecCardManager.getInstance();
            // Message codes are resolved by name at run time, through ViewUtil, from the host
            // package's id resources.
            if (msg.what == ViewUtil.getResourseIdByName(manager.getPackageName(), "id", "decode_succeeded")) {
                Bitmap photo = (Bitmap) msg.obj;
                manager.setFullImage(photo);
                // The photo is stored as the full image before recognition, so the manager has it
                // even when recognition finds nothing.
                CardInfo cardInfo = QuadPhoto.photoRec(photo, manager.getmCardType());
                if (cardInfo != null) {
                    manager.setDetectedImage(cardInfo.cardImg);
                    manager.setStatus(Status.SCAN_SUCCESS);
                    manager.setResult(cardInfo);
                    finish();
                } else {
                    // nothing recognised on this photo: scan on
                    startPreview();
                }
            } else if (msg.what == ViewUtil.getResourseIdByName(manager.getPackageName(), "id", "decode_failed")) {
                // nothing recognised on this photo: scan on
                startPreview();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardrec_capture);
        final RecCardManager manager = RecCardManager.getInstance();
        manager.addAcivity(this);
        // The status starts as SCAN_CANCEL, so closing the screen without a recognised card
        // reports a cancel.
        manager.setStatus(Status.SCAN_CANCEL);
        quadPhoto = new QuadPhoto(this);
        TextView tip = (TextView) findViewById(R.id.cardrec_tip);
        if (manager.isShowTip()) {
            tip.setText(manager.getTipText());
            tip.setTextSize(manager.getTipTextSize());
            tip.setTextColor(manager.getTipTextColor());
        } else {
            tip.setVisibility(View.GONE);
        }
        findViewById(R.id.cardrec_photo).setVisibility(manager.isShowPhoto() ? View.VISIBLE : View.GONE);
        findViewById(R.id.cardrec_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quadPhoto.openPhoto();
            }
        });
        findViewById(R.id.cardrec_shot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no open camera the shot button does nothing.
                if (camera != null) {
                    pb = ProgressDialog.show(CaptureActivity.this, null, null, true, false);
                    pictureCallback.SetActivity(CaptureActivity.this);
                    // Arming the preview callback makes the next frame request the still picture;
                    // PreviewCallback then drops its reference, so one tap takes one picture.
                    previewCallback.SetPictureCallback(pictureCallback);
                }
            }
        });
        findViewById(R.id.cardrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on each resume and released in onPause; if opening fails, camera
        // stays null and the shot button is ignored.
        try {
            camera = Camera.open();
            startPreview();
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
            camera = null;
        }
    }

    private void startPreview() {
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview callback is removed before release, so no frame is delivered while the
            // camera is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that has data, for request code 4133, is passed to QuadPhoto.
        if (requestCode == 4133 && resultCode == RESULT_OK && data != null) {
            quadPhoto.photoRec(data);
        }
    }

    @Override
    public void onBackPressed() {
        RecCardManager.getInstance().setStatus(Status.SCAN_CANCEL);
        finish();
    }

    /** Reports the stored outcome once, as the screen closes. */
    @Override
    public void finish() {
        // super.finish runs on every call; removing the screen from the manager's list and the
        // native report happen on the first call only.
        super.finish();
        if (!reported) {
            reported = true;
            RecCardManager.getInstance().allActivity.remove(this);
            // The manager is asked to report the outcome here only in native mode.
            if (RecCardManager.getInstance().isNative()) {
                RecCardManager.getInstance().nativeOnDetected();
            }
        }
    }

    /**
     * Dismisses the progress dialog shown on a shot, and does nothing when none is showing.
     */
    void stopPb() {
        if (pb != null) {
            pb.dismiss();
            pb = null;
        }
    }

    Handler getHandler() {
        return handler;
    }
}
