/*
 * Outcome callbacks for RecCardManager.recognize: a success gives the Status with a CardInfo or a
 * Parcelable, a failure the Status with a bitmap, and a cancel only the Status.
 */
package dalravex.engine;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.Status;

/**
 * Receives the outcome of RecCardManager.recognize.
 */
public interface DataCallBack {
    void onRecSuccess(Status status, CardInfo cardInfo);

    void onRecParticularSuccess(Status status, Parcelable parcelable);

    void onRecCanceled(Status status);

    void onRecFailed(Status status, Bitmap bitmap);

    void onCameraDenied();
}
