/*
 * Glide bitmap transformation that turns a chat image into a message bubble. It scales the image
 * down to fit the screen width minus 75dp, keeping the aspect ratio, then draws it onto a
 * nine-patch background sized to match. The background is the outgoing or incoming bubble, chosen
 * by the message's isSend(). transform reads mContext and mMessage, which only the (Context,
 * ServicePushInfo) constructor sets.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.serviceno.R;
import com.branoro.utils.BitmapUtil;
import com.branoro.serviceno.info.ServicePushInfo;

import java.security.MessageDigest;

public class ChatImageTransformation implements Transformation<Bitmap> {



    private BitmapPool mBitmapPool;
    private ServicePushInfo mMessage;
    private Context mContext;



    public ChatImageTransformation(Context context, ServicePushInfo message) {
        this(Glide.get(context).getBitmapPool());
        this.mContext = context;
        this.mMessage = message;


    }

    public ChatImageTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {

        int mWidth;
        int mHeight;
        mWidth = resource.get().getWidth();
        mHeight = resource.get().getHeight();

        int maxWidth = ScreenUtil.getDisplayWidth(mContext) - com.branoro.commonui.util.ScreenUtil.dip2px(mContext, 75);
        // Images narrower than the limit keep their size; they are never scaled up.
        if (maxWidth < mWidth) {
            // Example: a 1080px screen at density 3 gives 1080 − 225 = 855; a 1000×600 image
            // becomes 855 wide and (855 / 1000) × 600 = 513 high.
            mHeight = (int) ((maxWidth * 1.0 / mWidth) * mHeight);
            mWidth = maxWidth;
        }
        Bitmap background = BitmapUtil.getNinePatch(mContext, mMessage.isSend() ? R.drawable.sn_ic_mc_message_to : R.drawable.sn_ic_mc_message_from, mWidth, mHeight);
        Bitmap bitmap = BitmapUtil.mergeBitmap(background, resource.get(), mWidth, mHeight);
        MLog.i("after width,height = " + mWidth + "," + mHeight);
        // Wraps the merged bitmap so Glide can return it to the pool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
