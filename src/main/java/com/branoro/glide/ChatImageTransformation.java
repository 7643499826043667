/*
 * Glide bitmap transformation that draws a loaded chat image onto a nine-patch bubble background,
 * using the width and height passed to the constructor. The bubble drawable is chosen by
 * mMessage.isSender(). The path is only used to read the image type: GIFs pass through unchanged,
 * and any other type is merged and wrapped in a BitmapResource backed by Glide's bitmap pool.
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
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;

import java.security.MessageDigest;

/**
 * 聊天图片转换处理
 */
public class ChatImageTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private IMMessage mMessage;
    private String path;

    /**
     * Takes the pool from the Glide singleton for this context, then stores everything transform
     * reads: context, message, target size and the file path used for type detection.
     */
    public ChatImageTransformation(Context context,IMMessage message,int width,int height,String path) {
        this(Glide.get(context).getBitmapPool());
        this.mContext = context;
        this.mMessage = message;
        this.mWidth = width;
        this.mHeight = height;
        this.path=path;
    }
    /**
     * Sets only the pool; transform also reads mContext, mMessage and path, which only the other
     * constructor fills.
     */
    public ChatImageTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    private String getId() {
        return "ChatImageTransformation()";
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                      int outWidth, int outHeight) {
        // The type comes from the file at path, not from the decoded bitmap, so the GIF check
        // depends on path pointing at the same file Glide loaded.
        MideaImageInfo mideaImageInfo = MideaImageInfo.getImageInfo(path);
        switch (mideaImageInfo.type){
            case GIF: //gif时不合并
                break;
            default:
                Bitmap bg = BitmapUtil.getNinePatch(mContext, mMessage.isSender() ?  R.drawable.ic_chat_right_bg :
                        R.drawable.ic_chat_left_bg,mWidth,mHeight);//获取.9.赤
                // The merge uses mWidth and mHeight from the constructor, ignoring outWidth and
                // outHeight, and receives the sender flag alongside the bubble.
                Bitmap bitmap = BitmapUtil.mergeBitmap(bg,resource.get(),mWidth, mHeight,mMessage.isSender());
                // Wraps the merged bitmap with the pool so Glide can recycle it when the resource
                // is released.
                resource= BitmapResource.obtain(bitmap,mBitmapPool);
        }
        return resource;
    }
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key covers the bubble side and the size this instance was built with.
        messageDigest.update((getId() + mMessage.isSender() + mWidth + "x" + mHeight).getBytes());
    }
}
