/*
 * Glide transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size, with
 * rounded corners, inset on every side by the margin. The corner radius is given in dp and turned
 * into pixels once, at construction. When view width and height are given, the radius is scaled by
 * the smaller image-to-view ratio, so the corners keep that radius after the image is shrunk into
 * the view. If anything throws, the original resource is returned unchanged.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.ScreenUtil;

import java.security.MessageDigest;

/**
 * Glide裁剪图片
 */

public class SNTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    //圆角半径
    private int mRadius;
    //圆的直径
    private int mDiameter;
    //边距
    private int mMargin;
    //父布局宽度
    private int viewWidth;
    //父布局高度
    private int viewHeight;

    /**
     * Default corner radius in dp; the short constructor passes margin and view size as 0, so no
     * scaling is applied.
     */
    public static final int CHAT_RADIO = 19;//聊天中圆角

    public SNTransformation(Context context) {
        this(Glide.get(context).getBitmapPool(), CHAT_RADIO, 0, 0, 0);
    }

    public SNTransformation(Context context, int radius, int margin, int viewWidth, int viewHeight) {
        this(Glide.get(context).getBitmapPool(), radius, margin, viewWidth, viewHeight);
    }

    public SNTransformation(BitmapPool pool, int radius, int margin, int viewWidth, int viewHeight) {
        this.mBitmapPool = pool;
        // The dp conversion uses the application context, not the context passed to the
        // constructor.
        this.mRadius = ScreenUtil.dip2px(CommonApplication.getAppContext(), radius);
        this.mDiameter = this.mRadius * 2;
        this.mMargin = margin;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        try {
            Bitmap source = resource.get();
            int width = source.getWidth();
            int height = source.getHeight();

            float scale = 1F;
            try {

                //计算出图片需要缩小的比例
                if (viewWidth > 0 && viewHeight > 0) {
                    // Example: a 1200×800 image in a 400×300 view gives min(3.0, 2.667) = 2.667; a
                    // 19dp radius at density 2 is 38px and is drawn as about 101px.
                    scale = Math.min(width * 1F / viewWidth, height * 1F / viewHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //从图片池中获取图片
            Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            // Falls back to a new bitmap when the pool returns none of this size and config.
            if (bitmap == null) {
                //如果获取不到图片,就自己创建
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            //新建画笔,配置画笔属性
            Canvas canvas = new Canvas(bitmap);
            //设置抗锯齿画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader maps source pixels to the same coordinates, so the margin crops the image
            // at its edges rather than shifting it.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            //计算出画圆角矩形范围后四个边角的坐标值
            float rectLeft = mMargin;
            float rectTop = mMargin;
            float rectRight = width - mMargin;
            float rectBottom = height - mMargin;

            // Clears any leftover pixels in a pooled bitmap, so the area outside the rounded
            // rectangle ends up transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(new RectF(rectLeft, rectTop, rectRight, rectBottom),
                    mRadius * scale,
                    mRadius * scale,
                    paint);
            //源文件来自于图片池
            return BitmapResource.obtain(bitmap, mBitmapPool);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only after an exception; the input resource is handed back untouched.
        return resource;

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
