/*
 * Glide transformation that clips a loaded bitmap to a rounded rectangle inset by a margin. The
 * radius is converted from dp to pixels at construction. It is then scaled by the ratio of bitmap
 * size to view size, so the corners match the intended radius once the bitmap is fitted into the
 * view. The output is drawn into a bitmap of the source size, taken from the pool when possible.
 * Any Throwable returns the input unchanged.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.im.sdk.MIMClient;

import java.security.MessageDigest;

/**
 * 圆角变换
 */

public class CustomRoundedCornersTransformation implements Transformation<Bitmap> {

    public final static int CHAT_RADIO = 19;

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mDiameter;
    private int mMargin;
    private int viewWidth, viewHeight;

    public CustomRoundedCornersTransformation(Context context, int dp, int margin,int viewWidth,int viewHeight) {
        this(Glide.get(context).getBitmapPool(), dp, margin,viewWidth,viewHeight);
    }

    public CustomRoundedCornersTransformation(BitmapPool pool, int dp, int margin,int viewWidth,int viewHeight) {
        this.mBitmapPool = pool;
        //根据密度 dp 2 px
        this.mRadius = ScreenUtil.dip2px(MIMClient.getContext(), dp);
        // The dp-to-px conversion uses MIMClient's context, not the one passed in; the diameter
        // only feeds the cache id.
        this.mDiameter = this.mRadius * 2;
        this.mMargin = margin;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", diameter="
                + mDiameter + ")";
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,int outWidth, int outHeight) {
        BitmapResource bitmapResource = null;
        try {
            Bitmap source = resource.get();

            int width = source.getWidth();
            int height = source.getHeight();

            float scale = 1;
            try {
                //获取缩放比例
                float widthScale = width * 1.0f / viewWidth;
                float heightScale = height * 1.0f / viewHeight;
                // The smaller ratio is used: a 400x300 source for a 200x200 view gives 2.0 and
                // 1.5, so scale is 1.5 and a 10 px radius is drawn as 15 px.
                scale = Math.min(widthScale,heightScale);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Output has the source's size and ARGB_8888 so the transparent corners can be stored.
            Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP with the shader at the origin maps each source pixel to the same coordinate in
            // the output.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP));

            int m = mMargin;
            // The margin trims all four sides; the area outside the rectangle stays transparent.
            float right = width - m;
            float bottom = height - m;
            // Clears first because a pooled bitmap may still hold pixels from earlier use.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(new RectF(m, m, right, bottom), mRadius*scale, mRadius*scale, paint);//画圆角
            bitmapResource = BitmapResource.obtain(bitmap, mBitmapPool);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            // On any failure the untransformed input is returned, so the image still shows, just
            // without rounded corners.
            return resource;
        }
        return bitmapResource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }
}
