/*
 * Glide target for images inside rich-text chat rows whose holders are reused. The constructor
 * sizes the holder's layout from calcImageSize of the file. Each callback acts only while the
 * holder's current task id still equals the one captured here, so a result for a recycled holder
 * is dropped. The loading and failed drawables and sizes come from setLoadingInfo and
 * setFailedInfo and must be set before the load starts. Unset ones show a null drawable with a 0
 * by 0 layout.
 */
package com.branoro.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.adapter.ChatImageHolderInterface;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;

/**
 * 富文本中图片的 Target
 */

public class ChatRichImageTarget extends SimpleTarget<Drawable> {
    private ImageSizeInfo mSizeInfo;

    private Drawable chat_image_downloading;
    private int chat_image_downloading_width;
    private int chat_image_downloading_height;

    private Drawable chat_image_download_failed;
    private int chat_image_download_failed_width;
    private int chat_image_download_failed_height;

    /**
     * Task id the holder had when this target was made; compared on every callback.
     */
    private String mTaskId;
    private ChatImageHolderInterface mImageHolder;
    public ChatRichImageTarget(ChatImageHolderInterface holder, String filePath,String taskId){
        mImageHolder = holder;
        mTaskId = taskId;
        // Computed once and reused when the image arrives, so the final layout matches the size
        // reserved here.
        mSizeInfo = BitmapUtil.calcImageSize(filePath);

        // Reserves the image's size in the row at once, before any loading state is shown.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mSizeInfo.getWidth(), mSizeInfo.getHeight());
        holder.getLayout().setLayoutParams(lp);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

        if(mImageHolder.getTaskId().equals(mTaskId)) {//判断holder和之前返回的一样
            mImageHolder.getImageView().setImageDrawable(resource);
            // Restores the computed size, since the loading state may have replaced it with the
            // placeholder's size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mSizeInfo.getWidth(), mSizeInfo.getHeight());
            mImageHolder.getLayout().setLayoutParams(lp);
            // Invalidates the row's parent so it redraws with the new drawable and size.
            mImageHolder.getParentView().invalidate();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if(mImageHolder.getTaskId().equals(mTaskId)) {//判断holder和之前返回的一样
            mImageHolder.getImageView().setImageDrawable(chat_image_download_failed);
            // The failed state uses its own size rather than the image's computed size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(chat_image_download_failed_width, chat_image_download_failed_height);
            mImageHolder.getLayout().setLayoutParams(lp);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if(mImageHolder.getTaskId().equals(mTaskId)) {//判断holder和之前返回的一样
            // Shows the loading drawable at its own size, replacing the size set in the
            // constructor until the image arrives.
            mImageHolder.getImageView().setImageDrawable(chat_image_downloading);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(chat_image_downloading_width, chat_image_downloading_height);
            mImageHolder.getLayout().setLayoutParams(lp);
        }
    }

    /**
     * Drawable and size shown while loading; call before the request starts, since onLoadStarted
     * reads them.
     */
    public void setLoadingInfo(Drawable drawable,int width,int height){
        chat_image_downloading = drawable;
        chat_image_downloading_width = width;
        chat_image_downloading_height = height;
    }

    /**
     * Drawable and size shown after a failure.
     */
    public void setFailedInfo(Drawable drawable,int width,int height){
        chat_image_download_failed = drawable;
        chat_image_download_failed_width = width;
        chat_image_download_failed_height = height;
    }
}
