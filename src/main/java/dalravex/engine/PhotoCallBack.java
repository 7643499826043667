/*
 * Photo recognition outcome, without a Status: a success gives a CardInfo or another Parcelable,
 * and a failure gives the Bitmap.
 */
package dalravex.engine;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.cardrec.CardInfo;

/**
 * Receives the outcome of RecCardManager.recPhoto.
 */
public interface PhotoCallBack {
    void onPhotoRecSuccess(CardInfo cardInfo);

    void onPhotoRecParticularSuccess(Parcelable parcelable);

    void onPhotoRecFailed(Bitmap bitmap);
}
