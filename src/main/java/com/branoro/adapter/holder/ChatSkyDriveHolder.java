/*
 * Chat cell holder that finds a share's title, size and container views once, so the adapter can
 * bind them without repeated view searches.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatSkyDriveHolder extends ChatCellHolder {
    public TextView shareTitle;
    public TextView shareSize;
    public View container;

    public ChatSkyDriveHolder(View layout) {
        super(layout);
        shareTitle = (TextView) layout.findViewById(R.id.mc_skydrive_share_title);
        shareSize = (TextView) layout.findViewById(R.id.mc_skydrive_share_size);
        container = layout.findViewById(R.id.mc_skydrive_share_container);
    }
}
