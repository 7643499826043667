package dalravex.bankcard;

import android.graphics.Rect;

/**
 * A custom scan overlay: it gets the outcome like a DataCallBack and also gives the guide frame,
 * light changes and the device orientation code (1, 3, 4).
 */
public interface ViewEvent {
    void onBankCardDetected(boolean success);

    void onCameraDenied();

    Rect getRectByOrientation(int orientation);

    void onLightChanged(float lum);

    void invalideView(int deviceOrientation);
}
