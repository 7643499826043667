/*
 * Glide transformation that turns a loaded map image into a location card. It builds a nine-patch
 * bubble chosen by the sender flag, then merges it with the image and the message's location
 * description at the constructor's size. The result is wrapped in a pooled BitmapResource. The
 * cache key contains the id, sender flag, size and description, so two cards share a cached result
 * only when all of these match.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;

import java.security.MessageDigest;

/**
 * 聊天地理转换处理
 */
public class ChatLocationTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;
    private Context mContext;
    private int mLocationWidth;
    private int mLocationHeight;
    private IMMessage mMessage;
    /**
     * Gets the pool from the Glide singleton and stores the context, message and card size that
     * transform and the cache key read.
     */
    public ChatLocationTransformation(Context context,IMMessage message,int width,int height) {
        this(Glide.get(context).getBitmapPool());
        this.mContext = context;
        this.mMessage = message;
        this.mLocationWidth = width;
        this.mLocationHeight = height;
    }
    /**
     * Sets only the pool; transform and updateDiskCacheKey dereference mMessage, which only the
     * other constructor fills.
     */
    public ChatLocationTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    private String getId() {
        return "ChatLocationTransformation()";
    }
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                      int outWidth, int outHeight) {
        // The card size from the constructor is used; outWidth and outHeight are ignored.
        Bitmap bg = BitmapUtil.getNinePatch(mContext, mMessage.isSender() ?  R.drawable.ic_chat_right_bg :
                R.drawable.ic_chat_left_bg,mLocationWidth,mLocationHeight);//获取.9.赤
        // The description is read from the message's location element at transform time and drawn
        // onto the card with the map image.
        Bitmap bitmap = BitmapUtil.mergeLocationBitmap(bg, resource.get() ,mMessage.getElementLocation().desc, mLocationWidth, mLocationHeight);
        return BitmapResource.obtain(bitmap,mBitmapPool);
    }
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key covers the bubble side, the size and the location description drawn on the card.
        messageDigest.update((getId() + mMessage.isSender() + "|" + mLocationWidth + "x" + mLocationHeight
                + "|" + mMessage.getElementLocation().desc).getBytes());
    }
}
