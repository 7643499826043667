/*
 * Glide target that shows a location image as an ImageView's background rather than as its
 * content. During loading and after a failure it shows a default card instead. That card is a
 * bundled placeholder, scaled to the fixed card size and merged with the sender-side bubble and
 * the message's location description. It is built on first need and kept in mDefault. The view is
 * held weakly, and every callback does nothing once it is gone.
 */
package com.branoro.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;

import java.lang.ref.WeakReference;

public class ChatLocationTarget extends SimpleTarget<Drawable> {

    private int mLocationWidth;
    private int mLocationHeight;
    /**
     * Weak so a pending load does not keep the view and its activity reachable.
     */
    private WeakReference<ImageView> imageView;
    private IMMessage mMessage;
    private Drawable mDefault;
    public ChatLocationTarget(ImageView iv, IMMessage message) {
        imageView = new WeakReference<ImageView>(iv);
        mMessage = message;
        Context context = iv.getContext();
        // Card size computed once from 200 and 90 via ScreenUtil.getDipNum; it is used for the
        // default card and returned by getWidth and getHeight.
        mLocationWidth = ScreenUtil.getDipNum(context, 200);
        mLocationHeight = ScreenUtil.getDipNum(context, 90);
    }
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The loaded drawable becomes the background as delivered; no bubble is added here.
        setBackground(imageView.get(),resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The same cached default card serves both the failure and the loading state.
        setBackground(imageView.get(),getDefault());
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        setBackground(imageView.get(),getDefault());
    }

    private Drawable getDefault(){
        ImageView iv = imageView.get();
        // With the view collected there is no context to build from; returning null makes
        // setBackground skip.
        if (iv == null) {
            return null;
        }
        Context context = iv.getContext();
        // The default drawable is built once per target, with this message's bubble side and
        // location text.
        Drawable d = mDefault;
        // Built only on the first call, so later start and failure callbacks reuse the same
        // drawable.
        if(d == null){
            Resources r = context.getResources();
            Bitmap bAll_location = BitmapFactory.decodeResource(r,R.drawable.mc_ic_defalult_location);
            // Scales to the exact card size without filtering, so the placeholder's aspect ratio
            // is not kept.
            bAll_location = Bitmap.createScaledBitmap(bAll_location,mLocationWidth,mLocationHeight,false);

            //获取到9.0框
            Bitmap bg = BitmapUtil.getNinePatch(context, mMessage.isSender() ?  R.drawable.ic_chat_right_bg :
                    R.drawable.ic_chat_left_bg,mLocationWidth,mLocationHeight);
            Bitmap bitmap = BitmapUtil.mergeLocationBitmap(bg, bAll_location,mMessage.getElementLocation().desc, mLocationWidth, mLocationHeight);
            // The pooled wrapper is used only to get the bitmap back; the drawable holds the
            // bitmap itself.
            d = new BitmapDrawable(r,BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool()).get());
            mDefault = d;
        }
        return d;
    }
    /**
     *  兼容低版本ImageView的setBackground的方法
     * @param iv ImageView
     * @param background Drawable
     */
    private void setBackground(ImageView iv, Drawable background) {
        if (iv == null || background == null) {
            return;
        }
        // View.setBackground exists from API 16 on; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iv.setBackground(background);
        } else {
            iv.setBackgroundDrawable(background);
        }
        // Clears padding, including any a background drawable applies, so the image fills the
        // whole view.
        iv.setPadding(0, 0, 0, 0);
    }
    public int getWidth() {
        return mLocationWidth;
    }

    public int getHeight() {
        return mLocationHeight;
    }
}
