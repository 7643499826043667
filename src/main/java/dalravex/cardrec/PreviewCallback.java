package dalravex.cardrec;

import android.hardware.Camera;

/**
 * Preview frames of the capture screen. A frame is not recognised itself: the first frame of a
 * scan asks the camera for the still photo that PictureCallback recognises.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private PictureCallback pictureCallback;

    void SetPictureCallback(PictureCallback callback) {
        pictureCallback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (pictureCallback != null) {
            PictureCallback callback = pictureCallback;
            pictureCallback = null;
            camera.takePicture(null, null, callback);
        }
    }
}
