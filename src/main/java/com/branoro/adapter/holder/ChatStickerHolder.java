/*
 * Chat cell holder for an image-only cell that removes the default loading indicator and the
 * backgrounds around the image.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.connect.R;

public class ChatStickerHolder extends ChatCellHolder {

    public LoadingImageView chat_image;

    public ChatStickerHolder(View layout) {
        super(layout);
        //去除默认的加载view
        chat_image=  (LoadingImageView) layout.findViewById(R.id.chat_image);
        layout.findViewById(R.id.iv_loading).setVisibility(View.GONE);
        // Clears the backgrounds of both the image and its direct parent; getParent returns a
        // ViewParent, which is why it is cast to View before the call.
        chat_image.setBackground(null);
        ((View)chat_image.getParent()).setBackground(null);
    }
}
