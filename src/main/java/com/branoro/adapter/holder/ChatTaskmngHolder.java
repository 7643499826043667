/*
 * Chat cell holder that caches an icon, a title, a subtitle and a layout. The ids come from three
 * different R classes, but every lookup searches the same inflated layout, so that layout must
 * hold each id.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;

public class ChatTaskmngHolder extends ChatCellHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public  View teammng_layout;

    public ChatTaskmngHolder(View layout) {
        super(layout);
        icon = (ImageView) layout.findViewById(R.id.icon);
        title = (TextView) layout.findViewById(R.id.title);
        subtitle = (TextView) layout.findViewById(com.exmidea.R.id.subtitle);
        teammng_layout = layout.findViewById(com.branoro.connect.R.id.teammng_layout);
    }
}
