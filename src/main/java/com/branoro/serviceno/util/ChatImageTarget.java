/*
 * Glide target that paints a chat message TextView's background with the loaded drawable, or with
 * shared loading and failed drawables while the load runs or after it fails. The view is held
 * through a weak reference, so a pending load does not keep it alive, and callbacks that arrive
 * after it is collected do nothing. The loading and failed drawables sit in a static map shared by
 * all instances, with weak values, so they are read from resources again once collected. The
 * display size is computed at construction from the local file, between the min and max dimens.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.serviceno.R;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChatImageTarget extends SimpleTarget<Drawable> {

    /**
     * Negative keys for the static drawable cache, one per status.
     */
    public static final int DRAWABLE_IMAGE_LOADING = -2;
    public static final int DRAWABLE_IMAGE_FAILED = -3;


    /**
     * Static, so every target reuses the same loading and failed drawables; weak values let them
     * be collected when no view uses them.
     */
    private static final Map<Integer, WeakReference<Drawable>> mCacheTargetDrawable = new HashMap<>();


    private WeakReference<TextView> mMessageView;
    private Context context;
    private ImageSizeInfo mImageSizeInfo;

    public ChatImageTarget(TextView messageView, String imageLocalPath) {
        mMessageView = new WeakReference<>(messageView);
        context = messageView.getContext();
        // getDimension returns pixels for the current density, rounded here to whole pixels.
        int max = Math.round(context.getResources().getDimension(R.dimen.chat_image_max_size));
        int min = Math.round(context.getResources().getDimension(R.dimen.chat_image_min_size));
        // Computed once from the local path before any load, so getWidth and getHeight can be read
        // as soon as the target exists.
        mImageSizeInfo = BitmapUtil.calcImageSize(imageLocalPath, max, min);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        setBackground(mMessageView.get(), resource);
    }

    private void setBackground(TextView view, Drawable resource) {
        if (view == null || resource == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(resource);
        } else {
            view.setBackgroundDrawable(resource);
        }
        // Padding is reset after the background is set, because setting a background can apply the
        // drawable's own padding to the view.
        view.setPadding(0, 0, 0, 0);

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        setBackground(mMessageView.get(), getChatImageFailedDrawable());
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        setBackground(mMessageView.get(), getChatImageLoadingDrawable());
    }

    public int getWidth() {
        return mImageSizeInfo.getWidth();
    }

    public int getHeight() {
        return mImageSizeInfo.getHeight();
    }


    public Drawable getChatImageFailedDrawable() {
        return getCacheDrawable(R.drawable.chat_image_download_failed9, DRAWABLE_IMAGE_FAILED);
    }

    public Drawable getChatImageLoadingDrawable() {
        return getCacheDrawable(R.drawable.chat_image_downloading9, DRAWABLE_IMAGE_LOADING);
    }



    /**
     * Returns the cached drawable for the status key; on a miss or after collection, loads it from
     * the resource id with this instance's context and stores it under that key.
     */
    public Drawable getCacheDrawable(int chatImageLoadingDrawableId, int imageLastStatus) {
        Drawable drawable = getTargetDrawable(imageLastStatus);
        if (drawable == null) {
            // Context.getDrawable(int) exists only from API 21; older devices use the Resources
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(chatImageLoadingDrawableId);
            } else {
                drawable = context.getResources().getDrawable(chatImageLoadingDrawableId);
            }
            updateTargetDrawable(imageLastStatus, drawable);
        }
        return drawable;
    }

    /**
     * Returns null both when the key was never stored and when its drawable has been collected.
     */
    public static Drawable getTargetDrawable(Integer status) {
        WeakReference<Drawable> drawableWeakReference = mCacheTargetDrawable.get(status);
        if (drawableWeakReference != null) {
            return drawableWeakReference.get();
        }
        return null;
    }


    public static void updateTargetDrawable(Integer status, Drawable drawable) {

        mCacheTargetDrawable.put(status, new WeakReference<>(drawable));
    }
}
