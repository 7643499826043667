/*
 * Adds the views of a share card to the chat cell (container, image, title and subtitle), each
 * found by an id that starts with share_.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatShareHolder extends ChatCellHolder{

    public View  share_layout;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;

    public ChatShareHolder(View layout) {
        super(layout);

        icon = layout.findViewById(R.id.share_image);
        title = layout.findViewById(R.id.share_title);
        subtitle = layout.findViewById(R.id.share_subtitle);
        share_layout = layout.findViewById(R.id.share_layout);
    }
}
