/*
 * Favorites row that adds a title, a subtitle and a top icon to the views MyFavoriteHolder already
 * caches. All of them are looked up in the same item view after the base constructor runs.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * Holder for item other.
 */
public class MyFavoriteOtherHolder extends MyFavoriteHolder {
    public  TextView myFavSubtitle;
    public  TextView myFavTitle;
    public  ImageView myFavTopIcon;

    public MyFavoriteOtherHolder(View itemView) {
        super(itemView);
        myFavSubtitle = (TextView) itemView.findViewById(R.id.my_fav_subtitle);
        myFavTitle = (TextView) itemView.findViewById(R.id.my_fav_title);
        myFavTopIcon = (ImageView) itemView.findViewById(R.id.my_fav_top_icon);
    }
}
