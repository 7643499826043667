/*
 * Favorites row for text that adds content and source text views and an image. myFavImg uses the
 * same id as the img field of MyFavoriteImageHolder.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * Holder for item text.
 */
public class MyFavoriteTxtHolder extends MyFavoriteHolder {
    public  TextView myFavContent;
    public  TextView myFavFrom;
    public  ImageView myFavImg;

    public MyFavoriteTxtHolder(View itemView) {
        super(itemView);

        myFavContent = (TextView) itemView.findViewById(R.id.my_fav_content);
        myFavFrom = (TextView) itemView.findViewById(R.id.my_fav_from);
        myFavImg = (ImageView) itemView.findViewById(R.id.my_fav_img);
    }
}
