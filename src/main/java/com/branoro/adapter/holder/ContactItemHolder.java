/*
 * RecyclerView holder for one contact row. It caches the avatar, title, subtitle, three action
 * views and the row container, so the adapter can set text and attach click handlers without
 * searching the row again.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * Contact item holder
 */
public class ContactItemHolder extends RecyclerView.ViewHolder {

    /**
     * Layout id for rows of this holder, kept static so it can be read without an instance.
     */
    public static int res_layout = R.layout.view_contact_list_item;

    public ImageView head_image;
    public TextView contact_title;
    public TextView contact_subtitle;
    public View contact_chat;
    public View contact_tel;
    public View contact_action;
    public View container;

    public ContactItemHolder(View itemView) {
        super(itemView);

        // The ids come from several R classes, but each one is looked up in the same row view,
        // whichever package declares it.
        head_image = (ImageView) itemView.findViewById(com.branoro.wrap.R.id.head_image);
        contact_title = (TextView) itemView.findViewById(R.id.contact_title);
        contact_subtitle = (TextView) itemView.findViewById(R.id.contact_subtitle);
        contact_chat = itemView.findViewById(R.id.contact_chat);
        contact_tel = itemView.findViewById(R.id.contact_tel);
        contact_action = itemView.findViewById(R.id.contact_action);
        container = itemView.findViewById(com.branoro.R.id.container);
    }
}
