/*
 * Favorites row that adds one image view, found after the base constructor has run on the same
 * item view.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.branoro.connect.R;

/**
 * 图片
 */
public class MyFavoriteImageHolder extends MyFavoriteHolder {
    public  ImageView img;

    public MyFavoriteImageHolder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.my_fav_img);
    }
}
