/*
 * Adds an image message's LoadingImageView and loading indicator to the chat cell, and tracks
 * which load request has finished. Callers put the pending request id in temp_taskId. When the
 * image reports onLoad, the indicator is hidden and that id is copied into taskId, so isSameTaskid
 * tells whether the last finished load belongs to the current request.
 */
package com.branoro.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.connect.R;

public class ChatImageHolder extends ChatCellHolder implements ImageHolderInterface {

    public LoadingImageView chat_image;
    public View iv_loading;
    public String temp_taskId;
    public String taskId;

    public ChatImageHolder(View layout) {
        super(layout);
        chat_image = (LoadingImageView) layout.findViewById(R.id.chat_image);
        iv_loading = layout.findViewById(R.id.iv_loading);
        chat_image.setOnLoadImageListener(new LoadingImageView.OnLoadImageListener() {
            @Override
            public void onLoad() {
                MLog.i("ChatImageHolder onLoad");
                iv_loading.setVisibility(View.GONE);
                taskId = temp_taskId;
            }
        });
    }

    public boolean isSameTaskid(){
        // TextUtils.equals treats two nulls as equal, so this returns true before any id has been
        // set.
        return TextUtils.equals(temp_taskId, taskId);
    }

    @Override
    public ImageView getImageView() {
        return chat_image;
    }

    @Override
    public View getLoadingView() {
        return iv_loading;
    }
}
