/*
 * RecyclerView holder for one gallery cell. It caches the photo image, a selection checkbox and a
 * mask view, so binding needs no repeated view lookups.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.branoro.connect.R;

/**
 * Gallery holder
 */
public class GalleryHolder extends RecyclerView.ViewHolder {

    public ImageView photo_item;
    public CheckBox photo_check;
    public View photo_mask;

    public GalleryHolder(View itemView) {
        super(itemView);

        photo_item = (ImageView) itemView.findViewById(R.id.photo_item);
        photo_check = (CheckBox) itemView.findViewById(R.id.photo_check);
        photo_mask = itemView.findViewById(R.id.photo_mask);
    }

}
